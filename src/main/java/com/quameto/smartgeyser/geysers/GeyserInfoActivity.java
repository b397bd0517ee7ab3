/*
 * Displays the chosen device's ID and offers three support actions: a phone call, an email draft
 * and a support page opened in WebviewActivity. onCreate takes the device from the application's
 * AppContext and finds the buttons. It then calls loadProviderContact, which replaces the default
 * phone number and email with the provider's contact data when there is any. A call goes through
 * callTapped and, when the CALL_PHONE permission is missing, continues in
 * onRequestPermissionsResult, which reuses the intent kept in callIntent. Each action also logs a
 * Firebase Analytics event.
 */
package com.quameto.smartgeyser.geysers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quameto.snframework.Device;
import com.quameto.snframework.SnnClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.WebviewActivity;
import com.quameto.snframework.Models.ProviderContactData;
import com.quameto.snframework.Models.ProviderData;

/**
 * Shows the selected geyser's device ID and the support phone, email and web links, using the
 * device chosen through AppContext.selectedDeviceType.
 */
public class GeyserInfoActivity extends AppCompatActivity {
    String geyserId;
    TextView nameText;
    Button callButton;
    Button emailButton;
    /**
     * Default contact values. loadProviderContact replaces the phone number and email when the
     * provider supplies them; the URL is only assigned here.
     */
    String phoneNumber = "0105550123";
    String supportUrl = "https://www.geyser-vendor.example/support";
    String supportEmail = "support@geyser-vendor.example";
    /**
     * Kept as a field so onRequestPermissionsResult can place the same call once permission is
     * granted.
     */
    Intent callIntent;
    Device device;

    /**
     * Looks up provider data by the device's id and copies its contact fields onto the buttons.
     * When the provider or its contact is null nothing changes and the defaults stay. When only
     * the email is null, the email button is hidden and supportEmail keeps its default. callButton
     * and emailButton must already be found, because their labels are written here.
     */
    private void loadProviderContact() {
        ProviderData providerData = SnnClient.getInstance().getProviderData(geyserId);
        if (providerData != null) {
            ProviderContactData contactData = providerData.getContact();
            if (contactData != null) {
                phoneNumber = contactData.getPhoneNumber();
                callButton.setText(phoneNumber);
                if (contactData.getSupportEmail() == null)
                    emailButton.setVisibility(View.GONE);
                else {
                    supportEmail = contactData.getSupportEmail();
                    emailButton.setText(supportEmail);
                }
            }
        }
    }

    public void callTapped(View view) {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        // Without the permission no call is placed now: the request with code 1 is answered in
        // onRequestPermissionsResult, which starts callIntent only if it is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("fault_call_number", null);
        } else {
            startActivity(callIntent);
        }
    }

    public void emailTapped(View view) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("support_email", null);
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // The mailto URI carries a fixed subject of Feedback and an empty body, sent to the
        // provider's address when loadProviderContact found one.
        emailIntent.setData(Uri.parse("mailto:" + supportEmail + "?subject=Feedback&body="));
        startActivity(emailIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_info);


        // selectedDeviceType decides which AppContext reference supplies the device. device must be set
        // before its id is read below.
        AppContext appContext = (AppContext) getApplication();
        if (appContext.selectedDeviceType != null)
            if (appContext.selectedDeviceType.equalsIgnoreCase(Device.TYPE_GEYSER)) {
                device = appContext.selectedGeyser;
            } else if (appContext.selectedDeviceType.equalsIgnoreCase(Device.TYPE_SECURITY)) {
                device = appContext.selectedSecurityDevice;
            } else if (appContext.selectedDeviceType.equalsIgnoreCase(Device.TYPE_FIRE_ALARM)) {
                device = appContext.selectedFireAlarm;
            }
        geyserId = device.id;

        nameText = (TextView) findViewById(R.id.nameTextView);
        nameText.setText("Device ID: " + device.deviceId);

        callButton = (Button) findViewById(R.id.supportButtonCall);
        emailButton = (Button) findViewById(R.id.supportButtonEmail);
        Button webButton = (Button) findViewById(R.id.supportButtonWeb);
        // Must follow the findViewById calls above, since it writes the button labels and may hide
        // the email button.
        loadProviderContact();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("info_view", null);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one sent by callTapped; the stored call starts only on a grant, and a
            // denial does nothing.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }


    public void webTapped(View view) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("support_web", null);
        Intent wewbviewIntent = new Intent(GeyserInfoActivity.this, WebviewActivity.class);
        // WebviewActivity receives the page to open under the url extra.
        wewbviewIntent.putExtra("url", supportUrl);
        startActivity(wewbviewIntent);
    }
}
