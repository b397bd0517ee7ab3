/*
 * Renames the selected geyser. onCreate binds the views and takes appContext.selectedGeyser, and
 * onResume refills the name and serial each time the screen is shown. saveTapped refuses unchanged
 * or empty names, shows a progress dialog and calls SnnClient.setDeviceName. The three
 * DeviceCallback methods move onto the UI thread: an event and an update are both treated as
 * success (toast, dismiss, finish), and a failure shows the server's message.
 */
package com.quameto.smartgeyser.geysers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.ApiException;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class GeyserNameEditActivity extends AppCompatActivity implements DeviceCallback {
    private DeviceInfo geyserService;
    private AppContext appContext;
    private TextView serialView;
    private EditText nameEditText;
    private ProgressDialog progressDialog;

    /**
     * Reads a "message" field from the JSON failure text; if parsing fails, the toast is shown
     * without detail.
     */
    private void showNameError(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String errorMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorMessage = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toast.makeText(this, "Sorry, we unable to change geyser name at the moment, " + " " + errorMessage, Toast.LENGTH_LONG).show();
    }


    private boolean isNameChanged() {
        String rawGeyserName = nameEditText.getText().toString();
        String currentGeyserName = geyserService.getName();

        // The comparison ignores case, so changing "geyser" to "Geyser" counts as unchanged and is
        // refused.
        if (rawGeyserName.equalsIgnoreCase(currentGeyserName)) {
            return false;
        } else {
            return true;
        }
    }


    private void openShareList() {
        Intent i = new Intent(this, GeyserShareListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void onNameSaved() {
        // Uses the application context because the activity finishes right after.
        Toast.makeText(getApplicationContext(), "Successfully changed geyser name", Toast.LENGTH_LONG).show();

        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onSharingEvent(Device response, Object request) {
        // Name set
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNameSaved();
            }
        });
    }

    @Override
    public void onSharingUpdate(Device response, Object request, String responseString) {
        // Name set
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNameSaved();
            }
        });
    }

    @Override
    public void onSharingFailed(final DeviceError response, String request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNameError(response.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_name_edit);

        this.appContext = (AppContext) this.getApplication();

        geyserService = appContext.selectedGeyser;

        nameEditText = (EditText) findViewById(R.id.geyserEditName);
        serialView = (TextView) findViewById(R.id.serialTextview);

        setTitle("Edit geyser name");
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (nameEditText != null) {
            // Runs on every resume, so text typed but not saved is replaced by the stored name
            // when the screen comes back.
            nameEditText.setText(geyserService.getName());
        }
        if (serialView != null) {
            serialView.setText(geyserService.serial);
        }
    }

    public void saveTapped(View view) {
        if (isNameChanged()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Changing geyser name...");
            progressDialog.show();

            String geyserName = nameEditText.getText().toString();

            // An empty name passes isNameChanged when the current name is not empty, so it is
            // caught here, after the dialog is already showing.
            if (geyserName.isEmpty() || geyserName == null) {
                progressDialog.dismiss();
                Toast.makeText(this, "The geyser name is empty, please enter a geyser name.", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // The result arrives through the DeviceCallback methods, which close the dialog.
                SnnClient.getInstance().setDeviceName(this, geyserService.contract.getSnn(), geyserService.deviceStub.getSnn(), geyserName);
            } catch (ApiException e) {
                progressDialog.dismiss();
                // When not connected, the network failure notice is shown and the share list
                // opened; any other reason gets a generic toast.
                switch (e.reason) {
                    case NOT_CONNECTED:
                        appContext.showNetworkFailure();
                        openShareList();
                        break;
                    default:
                        Toast.makeText(this, "We have an issue setting the geyser name at the moment, please try again.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } else {
            Toast.makeText(this, "The geyser name has not changed, please enter a proper geyser name.", Toast.LENGTH_SHORT).show();
        }
    }
}
