/*
 * Shows a web page whose address comes from the "url" intent extra, with a progress bar visible
 * while each page loads. The WebViewClient keeps navigation inside this WebView and shows or hides
 * the bar on its page-start and page-finish events.
 */
package com.quameto.smartgeyser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebviewActivity extends AppCompatActivity {

    ProgressBar progressBar;

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        WebView webView = (WebView) findViewById(R.id.webview);
        String url = getIntent().getStringExtra("url");

        // Assigned before loadUrl, so the client's callbacks find it set.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }
        });

        // Set before loadUrl so that JavaScript is enabled from the first page onwards.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
