/*
 * Collects a number of geyser users for appContext.selectedGeyser and sends it with
 * saveGeyserUsers, keyed by the contract and device stub snns. Any success callback, whether event
 * or update, returns the user to GeyserListActivity with the screens above it cleared; a failure
 * callback shows the error. Skip goes to the same list without sending anything, adding the
 * verify.otp extra.
 */
package com.quameto.smartgeyser.geysers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;

public class GeyserUsersActivity extends AppCompatActivity implements DeviceCallback {

    private AppContext appContext;
    private TextView userCountView;

    private ProgressDialog progressDialog;
    private DeviceInfo geyser;

    private void showError(String error) {
        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(this, "Unable to save geyser users,  " + error, Toast.LENGTH_LONG).show();
    }

    /**
     * Only checks for empty text; finishTapped then parses the field with Integer.parseInt.
     */
    private boolean hasUserCount() {
        return !userCountView.getText().toString().isEmpty();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing GeyserListActivity below this one and removes the
     * screens above it; finish then closes this screen as well.
     */
    private void returnToGeyserList() {
        if (progressDialog != null) progressDialog.dismiss();
        Intent intent = new Intent(this, GeyserListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        Toast.makeText(this, "Success, refreshing geyser list", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSharingEvent(Device device, Object event) {
        // Callbacks are moved to the main thread because they dismiss dialogs and start
        // activities.
        runOnUiThread(new Runnable() {
            public void run() {
                returnToGeyserList();
            }
        });
    }

    @Override
    public void onSharingUpdate(Device device, Object update, String eventType) {
        runOnUiThread(new Runnable() {
            public void run() {
                returnToGeyserList();
            }
        });
    }

    @Override
    public void onSharingFailed(DeviceError error, String method) {
        runOnUiThread(new Runnable() {
            public void run() {
                showError(error.getMessage());
            }
        });

    }

    /**
     * Progress shows before the request; returnToGeyserList dismisses it on success and showError
     * on a failure callback. If the call throws, NOT_CONNECTED hands off to
     * appContext.showNetworkFailure and returns without a toast, while any other reason falls
     * through to the toast below. After a request is sent errorAlert stays null, so nothing more
     * happens here.
     */
    public void finishTapped(View view) {
        String errorAlert = null;
        if (!hasUserCount()) {
            errorAlert = "Please add a number";
        } else {
            this.progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Sending geyser users...");
            progressDialog.show();

            int userCount = Integer.parseInt(userCountView.getText().toString());
            try {
                SnnClient.getInstance().saveGeyserUsers(this, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), userCount);
            } catch (ApiException error) {
                progressDialog.dismiss();
                switch (error.reason) {
                    case NOT_CONNECTED:
                        this.appContext.showNetworkFailure();
                        return;
                    default:
                        errorAlert = "We have an issue setting the geyser users at the moment, please try again.";
                        break;
                }
            }
        }

        if (errorAlert == null) return;

        Toast.makeText(this, errorAlert, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_users);
        this.appContext = (AppContext)getApplication();
        this.appContext.currentActivity = this;
        // Read once here, so the geyser used for saving stays fixed for this screen's life.
        this.geyser = this.appContext.selectedGeyser;
        userCountView = findViewById(R.id.geyserUsersTextview);
    }

    public void skipTapped(View view) {
        Intent intent = new Intent(this, GeyserListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike the success path, skipping passes verify.otp as true to the list screen.
        intent.putExtra("com.quameto.snframework.verify.otp", true);
        startActivity(intent);
        finish();
        Toast.makeText(this, "Success, refreshing geyser list", Toast.LENGTH_LONG).show();
    }
}
