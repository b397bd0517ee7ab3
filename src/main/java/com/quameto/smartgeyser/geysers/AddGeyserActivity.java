/*
 * Collects a cell number, checks it, rewrites it in international form for the South African
 * region, and asks SnnClient to verify it. The outcome arrives later as a broadcast that
 * verifyReceiver handles. The receiver is registered in onResume and unregistered in onPause, so
 * results are only handled while the activity is in the foreground. saveTapped creates
 * progressDialog, and the receiver callbacks dismiss it. On success the user moves on to
 * VerifyOTPActivity; on failure the server's message is shown in a toast.
 */
package com.quameto.smartgeyser.geysers;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class AddGeyserActivity extends android.support.v7.app.AppCompatActivity {

    private AppContext appContext;
    private TextView cellNumberTextView;
    private ProgressDialog progressDialog;

    /**
     * The failure extra is parsed as JSON and its "message" field is read; if parsing fails,
     * errorMessage stays empty and only the fixed prefix is shown.
     */
    private void showVerificationError(String message) {

        if (progressDialog != null){
            progressDialog.dismiss();
        }

        String errorMessage = "";
        try {
            JSONObject jsonResponse = new JSONObject(message);
            errorMessage = jsonResponse.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toast.makeText(AddGeyserActivity.this, "Unable to verify cell number,  " + errorMessage, Toast.LENGTH_LONG).show();
    }

    private void handleError(String message) {
    }

    /**
     * An empty field returns false without a toast of its own, so the caller's "Please fill all
     * fields" is the only message. An invalid number shows this toast and then the caller's as
     * well.
     */
    private boolean validateCellNumber(){
        String cellNumber = cellNumberTextView.getText().toString();

        if(cellNumber.isEmpty()) {
            return false;
        }

        if (!AppUtils.isValidCellNumber(cellNumber)) {
            Toast.makeText(AddGeyserActivity.this, "Please fill in valid cell number.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Returns null when libphonenumber cannot parse the text, for example "0821234567" becomes
     * "+27 82 123 4567".
     */
    private String getFormattedCellNumber() {
        String cellNumber = cellNumberTextView.getText().toString();

        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        try {
            // Parse as a South African number and format it internationally
            return phoneUtil.format(phoneUtil.parse(cellNumber, "ZA"), com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        } catch (com.google.i18n.phonenumbers.NumberParseException parseException){
            System.err.println("NumberParseException was thrown: " + parseException.toString());
        }

        return null;
    }

    private void onNumberVerified() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(getApplicationContext(), VerifyOTPActivity.class);
        startActivity(intent);
    }

    private void showInvalidNumberMessage() {
        Toast.makeText(AddGeyserActivity.this, "Seems the cell number is not a valid South African cell number.", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_geyser);
        appContext = (AppContext) getApplication();
        // Set for the whole life of the activity and cleared again in onDestroy.
        appContext.loadingDevices = true;

        cellNumberTextView = (TextView) findViewById(R.id.cellNumberTextview);
        cellNumberTextView.setTransformationMethod(new CellNumberMask());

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
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws.
        unregisterReceiver(verifyReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(verifyReceiver, AppUtils.getVerifyPhoneIntentFilter());
    }

    public void saveTapped(View v) {

        if (! validateCellNumber()) {
            Toast.makeText(AddGeyserActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Verifying cell number...");
            progressDialog.show();

            // This reads the raw field text again, not the masked display.
            String cellNumber = getFormattedCellNumber();
            if (cellNumber == null) {
                progressDialog.dismiss();
                showInvalidNumberMessage();
                return;
            }
            // Strips the grouping spaces, so "+27 82 123 4567" becomes "+27821234567" before it is
            // sent.
            cellNumber = cellNumber.replaceAll(" ", "");

            try {
                // This call does not return the verification result; the dialog stays open until
                // verifyReceiver gets a broadcast. The analytics event is logged only when the
                // call does not throw.
                SnnClient.getInstance().verifyPhoneNumber(cellNumber);
                FirebaseAnalytics.getInstance(this).logEvent("add_geyser_view", null);
            } catch (ApiException e) {
                progressDialog.dismiss();
                // A lack of connectivity goes to the app-wide network failure handler; every other
                // reason passes the exception's message to handleError.
                switch (e.reason) {
                    case NOT_CONNECTED:
                        appContext.showNetworkFailure();
                        break;

                    default:
                        handleError(e.errorMessage);
                        break;
                }
            }
        }
    }

    /**
     * The action is compared without regard to case. If both extras are present, success wins. If
     * neither is present, nothing happens and the progress dialog stays open.
     */
    private final BroadcastReceiver verifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.verify.phone".equalsIgnoreCase(intent.getAction())) {
                String success = intent.getStringExtra("com.quameto.snframework.success.message");
                String failed = intent.getStringExtra("com.quameto.snframework.failure.message");
                if (success != null) {
                    onNumberVerified();
                } else if (failed != null) {
                    showVerificationError(failed);
                }
            }
        }
    };
}
