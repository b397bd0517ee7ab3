/*
 * Lets the user enter a one-time code, sends it to SnnClient for checking, and opens the geyser
 * list once the code is accepted. submitTapped sends the code, and the answer comes back later as
 * a broadcast to otpReceiver. deviceLoadedReceiver also counts a geyser loaded, created or updated
 * event for a device SnnClient knows as success. Both receivers are registered only between
 * onResume and onPause, so a result that arrives while the screen is paused is not seen. The
 * shared loadingDevices flag is held true from onCreate until onDestroy.
 */
package com.quameto.smartgeyser.geysers;

import android.app.Activity;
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
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;

public class VerifyOTPActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private TextView otpInput;
    private DeviceInfo device;
    private AppContext appContext;
    /**
     * Set to true on the first success and never reset, so later success broadcasts for this
     * screen do nothing.
     */
    private boolean verified;

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is compared ignoring case. A success extra wins when both extras are
            // present, and with neither extra nothing happens and the progress dialog stays up.
            if ("com.quameto.snframework.verify.otp".equalsIgnoreCase(intent.getAction())) {
                String successMessage = intent.getStringExtra("com.quameto.snframework.success.message");
                String failureMessage = intent.getStringExtra("com.quameto.snframework.failure.message");

                if (successMessage != null) {
                    onVerified();
                } else if (failureMessage != null) {
                    showError(failureMessage);
                }
            }
        }
    };

    /**
     * The dialog exists only after submitTapped has run, so the null check covers a failure
     * broadcast that arrives before any submit.
     */
    private void showError(String message) {
        if (progressDialog != null)
            progressDialog.dismiss();

        Toast.makeText(this, "Unable to verify cell number,  " + message, Toast.LENGTH_LONG)
                .show();
    }

    private BroadcastReceiver deviceLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.quameto.snframework.geyser.updated".equals(intent.getAction())
                    || "com.quameto.snframework.geyser.loaded".equals(intent.getAction())
                    || "com.quameto.snframework.geyser.created".equals(intent.getAction())) {

                String serial = intent.getStringExtra("com.quameto.snframework.device");
                // Only a serial that SnnClient can resolve counts as success and becomes the
                // application's selected geyser; an unknown or missing serial is ignored.
                device = SnnClient.getInstance().findDevice(serial);
                if(device != null) {
                    ((AppContext) getApplication()).selectedGeyser = device;
                    onVerified();
                }
            }
        }
    };

    private boolean isOtpEntered(){
        return !otpInput.getText().toString().isEmpty();
    }

    private void openGeyserList() {

        final Activity activity = this;
        // Posted to the UI thread so that callers on any thread can use it. With CLEAR_TOP, if
        // GeyserListActivity is already on the back stack, the activities above it, this one
        // included, are removed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GeyserListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void onVerified() {
        // Acts once: the devices that it reloads send the geyser events that lead here again.
        if (verified) {
            return;
        }
        verified = true;

        if (progressDialog != null)
            progressDialog.dismiss();

        // The device reload starts before the list opens, so the list can receive the fresh data.
        appContext.loadDevices();
        openGeyserList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_otp);

        appContext = (AppContext) getApplication();
        appContext.loadingDevices = true;

        otpInput = (TextView) findViewById(R.id.otpNumberTextview);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appContext.loadingDevices = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so each receiver is registered exactly once while the screen is in
        // front.
        unregisterReceiver(otpReceiver);
        unregisterReceiver(deviceLoadedReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(otpReceiver, AppUtils.verifyOtpFilter());
        registerReceiver(deviceLoadedReceiver, AppUtils.deviceLoadedFilter());
    }

    /**
     * Submits the entered OTP for verification.
     */
    public void submitTapped(View v) {

        // The only check is that the field is not empty.
        if(!isOtpEntered()) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // show loading dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying OTP...");
        progressDialog.show();

        int otp = Integer.parseInt(otpInput.getText().toString());

        try {
            // verifyOtp gives no answer here, and the outcome arrives later as a broadcast. The
            // analytics event is logged only when the call does not throw.
            SnnClient.getInstance().verifyOtp(otp);
            FirebaseAnalytics.getInstance(this).logEvent("verify_otp_view",null);
        } catch (ApiException e) {
            // Only NOT_CONNECTED gets a message; other reasons show nothing here.
            switch (e.reason) {
                case NOT_CONNECTED:
                    appContext.showNetworkFailure();
                    break;
            }
        }
    }
}
