/*
 * Collects a new email address, asks the backend through SnnClient to change it, and on acceptance
 * opens the OTP screen in email mode. saveTapped validates and normalises the input before sending
 * the request. The answer comes back as a broadcast that emailReceiver handles only between
 * onResume and onPause. Failures either arrive through that broadcast, whose message is read as
 * JSON, or are thrown at once as ApiException, in which case no broadcast follows.
 */
package com.quameto.smartgeyser.settings;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.ApiException;
import com.quameto.snframework.SnnClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.views.CellNumberMask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailActivity extends AppCompatActivity {

    private TextView emailView;
    private ProgressDialog progressDialog;
    private AppContext app;

    private final BroadcastReceiver emailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success is tested first; a broadcast with neither extra does nothing and the
            // progress dialog stays open.
            String action = intent.getAction();
            if ("com.quameto.snframework.verify.email".equalsIgnoreCase(action)) {
                String successMessage = intent.getStringExtra("com.quameto.snframework.success.message");
                String errorMessage = intent.getStringExtra("com.quameto.snframework.failure.message");
                if (successMessage != null) {
                    ChangeEmailActivity.this.openOtpVerification();
                } else if (errorMessage != null) {
                    ChangeEmailActivity.this.showError(errorMessage);
                }
            }
        }
    };

    private void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Expects the failure text to be a JSON object such as {"message":"Address in use"}, which
        // yields a toast ending in "Address in use"; any other text leaves errorMsg empty, and the
        // toast shows only the fixed prefix.
        String errorMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            errorMsg = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(ChangeEmailActivity.this, "Unable to change email number,  "+errorMsg, Toast.LENGTH_LONG).show();
    }

    private void showConnectionError(String message) {
        Toast.makeText(this, "Failure changing email address. Please check your internet connection.", Toast.LENGTH_LONG).show();
    }

    private boolean isEmailValid() {
        // Validation runs on the raw text, before saveTapped removes spaces.
        if (!AppUtils.isValidEmail(emailView.getText())) return false;
        return true;
    }

    private void openOtpVerification() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(getApplicationContext(), ChangeCellEmailVerifyOTPActivity.class);
        // With isChangingPhone false, the OTP screen calls verifyEmailOtp and words its success
        // dialog for an email address.
        intent.putExtra("isChangingPhone", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        app = (AppContext) getApplication();
        // Set for as long as this screen exists and cleared in onDestroy.
        app.loadingDevices = true;
        emailView = (TextView) findViewById(R.id.emailTextView);
        emailView.setTransformationMethod(new CellNumberMask());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.loadingDevices = false;
    }

    @Override
    protected void onPause(){
        super.onPause();
        unregisterReceiver(emailReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(emailReceiver, AppUtils.verifyEmailFilter());
    }

    public void saveTapped(View view) {
        if (!isEmailValid()) {
            String validAlert = "Please fill in a valid email address.";
            Toast.makeText(this, validAlert, Toast.LENGTH_LONG).show();
        } else {
            String userEmail = SnnClient.getInstance().account.getEmailAddress();
            String newEmail = emailView.getText().toString().replaceAll(" ", "");
            boolean emailChanged = !userEmail.equalsIgnoreCase(newEmail);

            if (!emailChanged) {
                String changeCellNumberAlert = "This is your current email address.";
                Toast.makeText(this, changeCellNumberAlert, Toast.LENGTH_LONG).show();
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Changing email address...");
                progressDialog.show();

                try {
                    // Only the request is sent here; openOtpVerification runs later, from the
                    // receiver.
                    SnnClient.getInstance().changeEmail(newEmail);

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("change_email", null);
                } catch (ApiException e) {
                    // No broadcast follows a request that was not sent, so the dialog closes here.
                    progressDialog.dismiss();
                    // A missing connection goes to the app-wide handler; any other reason shows a
                    // fixed connection-failure toast.
                    switch (e.reason) {
                        case NOT_CONNECTED:
                            app.showNetworkFailure();
                            break;
                        default:
                            showConnectionError(e.errorMessage);
                    }
                }
            }
        }
    }
}
