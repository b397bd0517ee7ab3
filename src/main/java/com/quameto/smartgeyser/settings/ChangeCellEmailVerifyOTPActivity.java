/*
 * Confirms a one-time code for a cell number or email change, then leads the user back to the main
 * settings. submitTapped sends the code through the shared SnnClient, and the answer arrives later
 * as a broadcast. otpReceiver handles that broadcast only while the screen is resumed, since
 * onResume registers it and onPause removes it. On success the account is refreshed and two
 * dialogs follow in turn, each Close button opening the next step and ending at
 * MainSettingsActivity. The isChangingPhone extra, read in onResume, picks both the request sent
 * and the wording of the success dialog.
 */
package com.quameto.smartgeyser.settings;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class ChangeCellEmailVerifyOTPActivity extends AppCompatActivity {

    /**
     * Holds whichever alert is showing; each builder method replaces it, so dismissAlert and the
     * Close handlers act on the latest one.
     */
    private AlertDialog alertDialog;
    /**
     * Created on each submit and closed by whichever path ends the request: the receiver,
     * showError or the ApiException branch.
     */
    private ProgressDialog progressDialog;
    private AppContext app;
    private TextView otpNumberView;
    /**
     * Boxed and set in onResume, which runs before any tap, so submitTapped and showSuccessDialog
     * can read it; when the extra is absent it defaults to true, meaning a phone change.
     */
    private Boolean changingPhone;
    private SnnClient apiClient;

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success is checked first, so an intent carrying both extras counts as success; one
            // with neither extra is ignored and leaves the progress dialog open.
            String action = intent.getAction();
            if ("com.quameto.snframework.verify.otp".equalsIgnoreCase(action)) {
                String successMessage = intent.getStringExtra("com.quameto.snframework.success.message");
                String errorMessage = intent.getStringExtra("com.quameto.snframework.failure.message");
                if (successMessage != null) {
                    ChangeCellEmailVerifyOTPActivity.this.onVerifySuccess();
                } else if (errorMessage != null) {
                    ChangeCellEmailVerifyOTPActivity.this.showError(errorMessage);
                }
            }
        }
    };

    private void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(ChangeCellEmailVerifyOTPActivity.this, "Unable to verify cell number,  " + message, Toast.LENGTH_LONG).show();
    }


    private boolean hasOtpInput() {
        if (otpNumberView.getText().toString().isEmpty() ) return false;
        return true;
    }

    private void openMainSettings() {
        Intent intent = new Intent(this, MainSettingsActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainSettingsActivity in the task and
        // finishes the activities stacked above it, this screen included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void onVerifySuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Starts the account refresh as the success dialog opens, which the following "Loading
        // Account data" dialog then reports to the user.
        apiClient.refreshAccount();
        showSuccessDialog();
    }

    private void dismissAlert() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Second dialog of the success path, reached from the first dialog's Close; its own Close
     * leads to main settings.
     */
    private void showAccountLoadedDialog() {
        dismissAlert();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ChangeCellEmailVerifyOTPActivity.this, R.style.SNAlert);
        builder.setTitle("Loading Account data");
        builder.setMessage("Fetching your updated account data.");
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                openMainSettings();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void showSuccessDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ChangeCellEmailVerifyOTPActivity.this, R.style.SNAlert);
        // For example, an intent from ChangeEmailActivity with isChangingPhone false yields "Email
        // address changed successfully."
        String changedItem = changingPhone ? "Cell number" : "Email address";
        builder.setTitle("Verify OTP Success");
        builder.setMessage(changedItem + " changed successfully.");
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                showAccountLoadedDialog();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        app = (AppContext) getApplication();
        // Stays true for the screen's whole life and is reset in onDestroy.
        app.loadingDevices = true;
        apiClient = SnnClient.getInstance();
        otpNumberView = (TextView) findViewById(R.id.otpNumberTextview);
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
        unregisterReceiver(otpReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(otpReceiver, AppUtils.verifyOtpFilter());
        changingPhone = getIntent().getBooleanExtra("isChangingPhone", true);
    }

    public void submitTapped(View view) {
        // Only emptiness is checked here.
        if (!hasOtpInput()) {
            Toast.makeText(ChangeCellEmailVerifyOTPActivity.this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Verifying OTP...");
            progressDialog.show();
            // The text is sent as an int, so leading zeros are lost: "0042" reaches the request as
            // 42.
            int otp = Integer.parseInt(otpNumberView.getText().toString());
            try {
                // Once the request is sent, only the broadcast handlers close the progress dialog.
                if (changingPhone) {
                    SnnClient.getInstance().verifyPhoneOtp(otp);
                } else {
                    SnnClient.getInstance().verifyEmailOtp(otp);
                }
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent("verify_otp_view", null);
            } catch (ApiException e) {
                // No broadcast follows a request that was not sent, so the dialog closes here.
                progressDialog.dismiss();
                switch (e.reason) {
                    case NOT_CONNECTED:
                        app.showNetworkFailure();
                        break;
                    default:
                        showError(e.errorMessage);
                }
            }
        }
    }
}
