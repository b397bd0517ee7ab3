/*
 * Renames one device on the backend and closes once the change is confirmed. onCreate picks the
 * device from the app-wide selection, and onResume fills the name and serial fields from it.
 * saveTapped sends the new name and passes this activity as the callback. The answer comes through
 * the DeviceCallback methods, and each one posts its work with runOnUiThread. Both sharing events
 * count as success and finish the screen, while a failure shows a toast.
 */
package com.quameto.smartgeyser.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.SnnClient;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the name of the device chosen by app.selectedDeviceType. Results come back through
 * DeviceCallback.
 */
public class DeviceNameEditActivity extends AppCompatActivity implements DeviceCallback {

    private EditText nameEdit;
    private TextView serialView;
    private ProgressDialog progressDialog;
    private AppContext app;
    /**
     * Points at a device object held by AppContext; its name is used for comparison and display,
     * and its contract and stub supply the ids for the rename request.
     */
    private Device device;

    private void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String errorMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            errorMsg = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(DeviceNameEditActivity.this, "Sorry, we unable to change device name at the moment,  "+errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Comparison ignores case, so turning "Geyser" into "geyser" counts as no change and no
     * request is sent.
     */
    private boolean isNameChanged() {
        String savedName = device.getName();
        String newGeyserName = nameEdit.getText().toString();
        return !newGeyserName.equalsIgnoreCase(savedName);
    }

    private void closeScreen() {
       finish();
    }

    private void onNameChangeSuccess() {
        Toast.makeText(getApplicationContext(), "Successfully changed device name", Toast.LENGTH_LONG).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * Any event or update is taken as a completed rename; neither the result nor the action
     * argument is inspected.
     */
    @Override
    public void onSharingEvent(Device device, Object result) {
        DeviceNameEditActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNameChangeSuccess();
            }
        });
    }

    @Override
    public void onSharingUpdate(Device device, Object result, String action) {
        DeviceNameEditActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNameChangeSuccess();
            }
        });
    }

    @Override
    public void onSharingFailed(DeviceError error, String action) {
        DeviceNameEditActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses error.getMessage(), not the action argument. showError shows its text only
                // if that is JSON with a "message" key.
                showError(error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_name_edit);

        // Allows every operation, network access included, on the calling thread from here on.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        app = (AppContext) getApplication();
        // Registers this screen as the app's current activity.
        app.currentActivity = this;

        // Pick the device that matches the pending device type
        if (app.selectedDeviceType != null) {
            // Types match case-insensitively. If selectedDeviceType is null or matches none of them,
            // device stays null, and onResume and saveTapped dereference it.
            if (app.selectedDeviceType.equalsIgnoreCase(Device.TYPE_GEYSER)) {
                device = app.selectedGeyser;
            } else if (app.selectedDeviceType.equalsIgnoreCase(Device.TYPE_SECURITY)) {
                device = app.selectedSecurityDevice;
            } else if (app.selectedDeviceType.equalsIgnoreCase(Device.TYPE_FIRE_ALARM)) {
                device = app.selectedFireAlarm;
            }
        }
        nameEdit = (EditText) findViewById(R.id.geyserEditName);
        serialView = (TextView) findViewById(R.id.serialTextview);
        setTitle("Edit device name");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nameEdit != null) {
            // Runs on every resume, so text typed before the screen was paused is replaced by the
            // stored name.
            nameEdit.setText(device.getName());
        }
        if (serialView != null) {
            serialView.setText(device.serialNumber);
        }
    }

    public void saveTapped(View view) {
        String alert  = "";
        // The unchanged check comes before the empty check: clearing a non-empty name passes the
        // first check and is stopped by the second after the progress dialog briefly opens.
        if (!isNameChanged()) {
            alert = "The device name has not changed, please enter a proper device name.";
            Toast.makeText(this, alert, Toast.LENGTH_SHORT).show();
            return;
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Changing device name...");
            progressDialog.show();
            String name = nameEdit.getText().toString();
            if (name.isEmpty() || name == null) {
                progressDialog.dismiss();
                alert = "The device name is empty, please enter a device name.";
                Toast.makeText(this, alert, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The activity is passed as the DeviceCallback, and the progress dialog stays open
                // until one of the callbacks closes it.
                SnnClient.getInstance().setDeviceName(this, device.contract.getSnn(), device.deviceStub.getSnn(), name);
                return;
            } catch (ApiException e) {
                progressDialog.dismiss();
                switch (e.reason) {
                    // With no connection, the screen closes right after the app-wide network
                    // notice.
                    case NOT_CONNECTED:
                        app.showNetworkFailure();
                        closeScreen();
                        return;
                    default:
                        alert = "We have an issue setting the device name at the moment, please try again.";
                }
            }
        }
        // Reached only from the default error branch.
        Toast.makeText(this, alert, Toast.LENGTH_SHORT).show();
    }
}
