/*
 * Lists the selected fire alarm's settings (name, email and push switches, co-owner action,
 * support) and saves the two switches. onCreate asks the SnnClient for the account's fire alarm
 * metadata; the answer arrives in onSharingUpdate, which sets the switch flags and their saved
 * copies and rebuilds the rows on the UI thread. onResume takes the device from the application
 * context, builds the list and registers securityReceiver, which refreshes device and list on
 * security updates; onPause unregisters it. Switch taps reach the working flags through
 * onSettingChanged, the save menu item sends them, and row taps go through onItemSelected to the
 * name editor, co-owner list, removal dialog or support screen.
 */
package com.quameto.smartgeyser.firealarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.ApiException;
import com.quameto.snframework.FireAlarm;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.GeyserInfoActivity;
import com.quameto.smartgeyser.security.SecurityDeviceZonesSettingsActivity;
import com.quameto.smartgeyser.settings.DeviceNameEditActivity;
import com.quameto.smartgeyser.settings.DeviceShareListActivity;
import com.quameto.smartgeyser.settings.SettingsAdapter;
import com.quameto.smartgeyser.settings.SettingsItem;
import com.quameto.smartgeyser.settings.SettingsListener;
import com.quameto.snframework.Models.ContractServiceStub;
import com.quameto.snframework.Models.ContractStub;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FireAlarmSettingsActivity extends AppCompatActivity implements SettingsListener, DeviceCallback {
    /**
     * Set in onResume from appContext.selectedFireAlarm and replaced by securityReceiver; the list
     * builder and ownership checks read it without a null check, so it must be set before
     * populateList.
     */
    FireAlarm device;
    SnnClient deviceManager = SnnClient.getInstance();

    /**
     * The rows last built; onItemSelected indexes it by click position, so it must match the rows
     * the adapter shows.
     */
    private ArrayList<SettingsItem> items;
    ListView settingsList;
    SettingsAdapter adapter;
    AppContext appContext;

    /**
     * Working switch values, changed by onSettingChanged; the saved copies hold what the server
     * last returned or confirmed, so the two differ only while unsaved edits exist. Both start
     * off.
     */
    public boolean emailEnabled = false;
    public boolean savedEmailEnabled = false;

    public boolean notificationsEnabled = false;
    public boolean savedNotificationsEnabled = false;
    /** Set once the stored settings have been fetched; until then nothing is saved over them. */
    private boolean metadataLoaded = false;

    /**
     * True when either switch differs from its saved copy. Example: saved email on, working email
     * off gives true.
     */
    private Boolean hasCommunicationChanges() {
        return (notificationsEnabled != savedNotificationsEnabled || emailEnabled != savedEmailEnabled);
    }

    // Item type 1 is a heading, 0 a selectable option
    private ArrayList<SettingsItem> buildSettingsItems() {
        ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();

        SettingsItem item = new SettingsItem();
        item.title = "DEVICE NAME";
        item.type = 1;
        items.add(item);

        // Enabled only for owners, and onItemSelected ignores disabled rows, so only an owner can
        // open the name editor.
        item = new SettingsItem();
        item.title = device.getName();
        item.enabled = isOwner();
        items.add(item);

        item = new SettingsItem();
        item.title = "COMMUNICATION";
        item.type = 1;
        items.add(item);

        // The switches take the working flags, so a rebuild keeps toggles that have not been
        // saved.
        item = new SettingsItem();
        item.title = "Email";
        item.controlType = SettingsItem.ControlType.SWITCH;
        item.checked = emailEnabled;
        items.add(item);

        item = new SettingsItem();
        item.title = "Notifications";
        item.controlType = SettingsItem.ControlType.SWITCH;
        item.checked = notificationsEnabled;
        items.add(item);

        item = new SettingsItem();
        item.title = "ADD OR REMOVE CO-OWNERS";
        item.type = 1;
        items.add(item);

        // Owners get the co-owner list; non-owners with both contract and device stub may remove
        // themselves; anyone else sees a disabled message row.
        item = new SettingsItem();
        if (isOwner()) {
            item.title = "Co-owners";
            item.enabled = true;
        } else if (hasContracts()) {
            item.title = "Remove myself as co-owner";
            item.enabled = true;
        } else {
            item.title = "No data, please reload the data and try again.";
            item.enabled = false;
        }
        items.add(item);

        item = new SettingsItem();
        item.title = "GET HELP";
        item.type = 1;
        items.add(item);

        item = new SettingsItem();
        item.title = "Support";
        item.enabled = true;
        items.add(item);

        // Stored in the field as well, so onItemSelected sees the same positions the adapter
        // shows.
        this.items = items;
        return items;
    }

    /**
     * True only when both the contract and the device stub are present, which removeCoOwner needs
     * for its two snn values.
     */
    private Boolean hasContracts() {
        Boolean hasContracts = false;
        if (device.contract != null && device.deviceStub != null) {
            hasContracts = true;
        }

        return hasContracts;
    }

    /**
     * Owner when an individual contract's customer equals the signed-in account's snn, or when the
     * device stub's customer does; comparisons ignore case. For any other contract type, including
     * body-corporate, only the stub match counts. A missing contract or contract type gives false
     * even if the stub would match.
     */
    private Boolean isOwner() {
        Boolean owner = false;
        ContractStub ownerContract = device.contract;

        if (ownerContract != null) {
            String ownerContractType = ownerContract.getType();

            if (ownerContractType != null) {
                if (device.contract.getType().equalsIgnoreCase("snn:contract-type:individual")) {
                    if (device.contract.getCustomer() != null && device.contract.getCustomer().equalsIgnoreCase(deviceManager.account.getSnn()))
                        owner = true;
                } else if (device.contract.getType().equalsIgnoreCase("snn:contract-type:body-corporate")) {
                }

                ContractServiceStub userContract = device.deviceStub;
                if (userContract != null) {
                    if (device.deviceStub.getCustomer() != null && device.deviceStub.getCustomer().equalsIgnoreCase(deviceManager.account.getSnn()))
                        owner = true;
                }
            }
        }
        return owner;
    }

    /**
     * Builds a fresh adapter and rows each time; passing this as the listener routes switch
     * changes to onSettingChanged, and the click listener forwards the row position.
     */
    private void populateList() {
        adapter = new SettingsAdapter(this, R.layout.activity_geyser_settings_list, buildSettingsItems(), this);
        settingsList.setAdapter(adapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });
    }

    /**
     * Reached only from the row shown when hasContracts holds, so contract and stub are present;
     * passing this routes the result to the DeviceCallback methods. An ApiException is logged and
     * shown as a toast with its reason.
     */
    private void removeCoOwner() {
        try {
            deviceManager.removeCoOwner(this, device.contract.getSnn(), device.deviceStub.getSnn(), deviceManager.account.getSnn());

        } catch (ApiException e) {
            e.printStackTrace();
            Toast.makeText(this,"Sorry, could not remove you as co-owner at this time, " + e.reason,Toast.LENGTH_SHORT).show();
        }
    }

    private void showRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);

        builder.setTitle("Remove");
        builder.setMessage("Tap \"Remove\" if you no longer want to see this Fire Alarm in your account.");

        // Close sits on the positive button and only closes the dialog; Remove sits on the
        // negative button and starts the removal.
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeCoOwner();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * These three openers pass nothing in the intent; they only set the shared selected device
     * type before starting the screen.
     */
    private void openDeviceNameEdit() {
        Intent intent = new Intent(this, DeviceNameEditActivity.class);
        appContext.selectedDeviceType = Device.TYPE_FIRE_ALARM;
        startActivity(intent);
    }

    private void openShareList() {
        Intent intent = new Intent(this, DeviceShareListActivity.class);
        appContext.selectedDeviceType = Device.TYPE_FIRE_ALARM;
        startActivity(intent);
    }

    private void openGeyserInfo() {
        Intent intent = new Intent(this, GeyserInfoActivity.class);
        appContext.selectedDeviceType = Device.TYPE_FIRE_ALARM;
        startActivity(intent);
    }

    /**
     * Headings (type 1) and disabled rows are ignored.
     */
    public void onItemSelected(int position) {
        SettingsItem item = items.get(position);

        if (item.type == 0 && item.enabled == true) {
            // Rows are matched by title, ignoring case, except the name row (second in
            // buildSettingsItems): a name may match another row's title or be missing.
            if (position == 1) {
                openDeviceNameEdit();

            } else if (item.title.equalsIgnoreCase("Zone Setup")) {
                Intent intent = new Intent(getApplicationContext(), SecurityDeviceZonesSettingsActivity.class);
                startActivity(intent);

            } else if (item.title.equalsIgnoreCase("Co-owners")) {
                openShareList();

            } else if (item.title.equalsIgnoreCase("Remove myself as co-owner")) {
                showRemoveDialog();

            } else if (item.title.equalsIgnoreCase("Support")) {
                openGeyserInfo();
            }
        }
    }

    @Override
    public void onSharingEvent(Device device, Object payload) {

    }

    /**
     * Handles replies to fetchMetadata and updateMetadata; UI work is posted with runOnUiThread.
     * On a fetch, metadata counts as loaded even if keys are missing or parsing fails. Each key is
     * read in its own try, so a bad email value does not stop push from loading, and a missing key
     * leaves that flag as it was. The payload is cast to a JSONObject holding a "content" object.
     */
    @Override
    public void onSharingUpdate(Device device, Object payload, String action) {
        if (action.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.fetch")) {
            metadataLoaded = true;
            JSONObject message = (JSONObject) payload;

            try {
                if (message.getJSONObject("content").has("email")) {
                    emailEnabled = message.getJSONObject("content").getBoolean("email");
                    savedEmailEnabled = emailEnabled;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (message.getJSONObject("content").has("push")) {
                    notificationsEnabled = message.getJSONObject("content").getBoolean("push");
                    savedNotificationsEnabled = notificationsEnabled;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Replaces the adapter's rows and the items field together, so click positions stay
            // aligned with the switches' new states.
            runOnUiThread(new Runnable() {
                public void run() {
                    adapter.items = buildSettingsItems();
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (action.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.update")) {
            // Only a confirmed update copies the working flags into the saved ones; after a failed
            // request, saving still sees changes.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Notification settings saved successfully", Toast.LENGTH_SHORT).show();

                    savedEmailEnabled = emailEnabled;
                    savedNotificationsEnabled = notificationsEnabled;
                }
            });
        }
    }

    @Override
    public void onSharingFailed(DeviceError error, String message) {

    }

    /**
     * Registered in onResume with AppUtils.securityFilter. Matching ignores case; the device is
     * looked up again only if it is still the context's selected alarm, and the copy is stored
     * back in the context. The list is rebuilt in every case.
     */
    private final BroadcastReceiver securityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.quameto.snframework.security.updated".equalsIgnoreCase(intent.getAction())) {
                // reload the device if it is the one held by the app context
                if(device.snn.equalsIgnoreCase(appContext.selectedFireAlarm.snn)) {
                    device = deviceManager.findFireAlarm(device.serial);
                    appContext.selectedFireAlarm = device;
                }

                populateList();
            }
        }
    };

    /**
     * Closes the screen on device deletion; the action is compared exactly, case included.
     */
    private BroadcastReceiver universalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("application_device_deleted")) {
                finish();
            }
        }
    };

    /**
     * Called by the adapter when a switch changes; it updates only the working flags, matched by
     * title ignoring case, and sends nothing until the save item is used.
     */
    @Override
    public void onSettingChanged(Boolean checked, String title) {
        if (title.equalsIgnoreCase("Email")) {
            emailEnabled = checked;

        } else if (title.equalsIgnoreCase("Notifications")) {
            notificationsEnabled = checked;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is not built here; onResume builds it after the device is read from the
        // context.
        setContentView(R.layout.activity_security_device_settings);
        appContext = (AppContext) getApplication();
        appContext.currentActivity = this;
        settingsList = (ListView) findViewById(R.id.securitySettingsListview);

        try {
            // Results arrive asynchronously in onSharingUpdate. A failure here is only logged; the
            // switches stay off and saving is refused.
            deviceManager.fetchMetadata(this, deviceManager.account.getSnn(), Device.TYPE_FIRE_ALARM);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: not loaded, refused with a toast; no change, a toast; otherwise both flags
     * are sent. Example: saved push off, user turns it on, so email and push are sent together,
     * and the saved copies change on confirmation in onSharingUpdate.
     */
    public void saveCommunicationSettings() {
        if (!metadataLoaded) {
            Toast.makeText(this, "Sorry, could not save the preferencences at this time", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hasCommunicationChanges()) {
            try {
                deviceManager.updateMetadata(this, deviceManager.account.getSnn(), Device.TYPE_FIRE_ALARM, emailEnabled, notificationsEnabled);
            } catch (ApiException e) {
                e.printStackTrace();
                Toast.makeText(this, "Sorry, could not save the preferencences at this time, " + e.reason, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "No communication settings has been changed yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_security_settings_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item inflated in onCreateOptionsMenu; other items go to the default handling.
        if (item.getItemId() == R.id.action_save_notifications) {
            saveCommunicationSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(securityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(securityReceiver, AppUtils.securityFilter());
        // Read on each return to the front, so the list follows the context's current selection.
        device = appContext.selectedFireAlarm;
        populateList();
    }
}
