/*
 * Starts WebviewActivity through Robolectric with an address in the "url" extra, then reads the
 * Robolectric shadow of its WebView to check that exactly that address was the last one loaded.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** WebviewActivity shows the page its caller names in the "url" extra. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void loadsTheUrlExtra() {
        String url = "https://company.example/app/terms/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
        // setup() takes the activity through create, start and resume, so the page must be loaded
        // during those steps for the check below to pass.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
