/*
 * Takes a new cell number, checks and normalises it, and asks SnnClient to send a verification to
 * it. The outcome comes back asynchronously as a broadcast to phoneReceiver, which is registered
 * only between onResume and onPause. A success message opens the OTP screen flagged
 * isChangingPhone, and a failure message shows its JSON "message" field. The progress dialog
 * opened by saveTapped is dismissed by whichever path ends the attempt, and app.loadingDevices
 * stays true until onDestroy.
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

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.views.CellNumberMask;
import com.quameto.snframework.ApiException;
import com.quameto.snframework.SnnClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering a new cell number. The number is sent for verification; a success broadcast
 * opens the OTP screen in phone mode.
 */
public class ChangeCellActivity extends AppCompatActivity {

    private TextView cellNumberView;
    private ProgressDialog progressDialog;
    private AppContext app;

    private final BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.verify.phone".equalsIgnoreCase(intent.getAction())) {
                String successMessage = intent.getStringExtra("com.quameto.snframework.success.message");
                String errorMessage = intent.getStringExtra("com.quameto.snframework.failure.message");
                // Success is checked first, so a broadcast carrying both extras opens the OTP
                // screen.
                if (successMessage != null) {
                    openOtpVerification();
                } else if (errorMessage != null) {
                    showError(errorMessage);
                }
            }
        }
    };

    private void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // If the message is not JSON or lacks "message", the toast ends with an empty reason after
        // the comma.
        String errorMsg = "";
        try {
            errorMsg = new JSONObject(message).getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Unable to change cell number, " + errorMsg, Toast.LENGTH_LONG).show();
    }

    private void openOtpVerification() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(getApplicationContext(), ChangeCellEmailVerifyOTPActivity.class);
        intent.putExtra("isChangingPhone", true);
        startActivity(intent);
    }

    /**
     * The number as a South African number in international format without spaces, or null when it
     * cannot be parsed.
     */
    private String getFormattedCellNumber() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Parsing with region "ZA" accepts local numbers: a number starting with 0 drops that
            // 0 and gains the +27 country code, and the spaces the international format adds are
            // then stripped.
            String number = phoneUtil.format(phoneUtil.parse(cellNumberView.getText().toString(), "ZA"),
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            return number.replaceAll(" ", "");
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cell);
        app = (AppContext) getApplication();
        // Paired with onDestroy, which sets the flag back to false.
        app.loadingDevices = true;
        cellNumberView = (TextView) findViewById(R.id.cellNumberTextView);
        cellNumberView.setTransformationMethod(new CellNumberMask());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.loadingDevices = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(phoneReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(phoneReceiver, AppUtils.getVerifyPhoneIntentFilter());
    }

    public void saveTapped(View view) {
        // The checks run in order: the raw text first, then libphonenumber parsing, then a text
        // match against the account's current number, which matches only if that number is stored
        // in the same no-space international form.
        if (!AppUtils.isValidCellNumber(cellNumberView.getText())) {
            Toast.makeText(this, "Please fill in a valid cell number.", Toast.LENGTH_LONG).show();
            return;
        }
        String newNumber = getFormattedCellNumber();
        if (newNumber == null) {
            Toast.makeText(this, "Seems the cell number is not a valid South African cell number.", Toast.LENGTH_LONG).show();
            return;
        }
        if (newNumber.equalsIgnoreCase(SnnClient.getInstance().account.getMobileNo())) {
            Toast.makeText(this, "This is your current cell number.", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is shown before the call because the result comes later through
        // phoneReceiver, which dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Changing cell number...");
        progressDialog.show();

        try {
            // The result arrives through phoneReceiver.
            SnnClient.getInstance().verifyPhoneNumber(newNumber);
        } catch (ApiException e) {
            // The dialog is closed when the call throws an ApiException. NOT_CONNECTED gets
            // app.showNetworkFailure, and every other reason gets a generic toast.
            progressDialog.dismiss();
            switch (e.reason) {
                case NOT_CONNECTED:
                    app.showNetworkFailure();
                    break;
                default:
                    Toast.makeText(this, "Failure changing cell number. Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
