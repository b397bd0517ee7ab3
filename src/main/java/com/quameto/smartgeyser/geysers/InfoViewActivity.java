/*
 * Shows account details, the app version and support options. onCreate fills the logout button and
 * email label from SnnClient's account when one exists and reads the version name from the package
 * manager. Buttons open a mail composer, a support page in WebviewActivity, or log out through
 * appContext.refreshOrLogout; email and logout are also logged as Firebase Analytics events.
 */
package com.quameto.smartgeyser.geysers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.SnnClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.WebviewActivity;

public class InfoViewActivity extends AppCompatActivity {
    private AppContext appContext;

    public void emailTapped(View view) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("support_email", null);

        // ACTION_VIEW with a mailto Uri lets the system pick a mail app, with the subject preset
        // and an empty body.
        Intent Email = new Intent(Intent.ACTION_VIEW);
        Email.setData(Uri.parse("mailto:support@company.example?subject="+"Feedback"+"&body="+""));
        startActivity(Email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = (AppContext)getApplication();
        this.appContext.currentActivity = this;
        setContentView(R.layout.activity_info_view);

        TextView textView = (TextView)findViewById(R.id.verTextView);
        TextView emailAddress = findViewById(R.id.emailAddress);

        Button logoutButton = (Button)findViewById(R.id.logoutButton);

        SnnClient geyserManager = SnnClient.getInstance();

        // Without an account, the layout's own button text and email label stay as they are.
        if (geyserManager.account != null) {
            logoutButton.setText("Log out " + geyserManager.account.getFirstName() + " " + geyserManager.account.getLastName());
            emailAddress.setText(geyserManager.account.getEmailAddress());
        }

        try {
            // Flags 0 asks for basic package data only; the label shows ver. followed by the
            // versionName string, and a failed lookup is only logged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            textView.setText("ver." + version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void openLogout(View view) {
        AppContext appContext = (AppContext)getApplication();
        Toast.makeText(this, "Logging out...", Toast.LENGTH_SHORT).show();
        // The analytics event is logged after the logout call has started.
        appContext.refreshOrLogout();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("logout", null);
    }

    public void openSupport(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", "https://www.company.example/support");
        startActivity(intent);
    }
}
