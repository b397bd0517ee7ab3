/*
 * Shows and edits settings for the security device selected in AppContext: zone setup, name, email
 * and push switches, co-ownership and support. onCreate asks SnnClient for the stored
 * communication metadata, which arrives through onSharingUpdate and fills the switches. onResume
 * takes the selected device and rebuilds the list. Switch changes come back through
 * onSettingChanged into the working flags. The save menu item sends those flags only after the
 * metadata has loaded and only when they differ from the saved copies. A security-updated
 * broadcast reloads the device if it is still the selected one, then rebuilds the list.
 */
package com.quameto.smartgeyser.security;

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

import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.Geyser;
import com.quameto.snframework.SnnClient;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.GeyserInfoActivity;
import com.quameto.smartgeyser.settings.DeviceNameEditActivity;
import com.quameto.smartgeyser.settings.DeviceShareListActivity;
import com.quameto.smartgeyser.settings.SettingsAdapter;
import com.quameto.smartgeyser.settings.SettingsItem;
import com.quameto.smartgeyser.settings.SettingsListener;
import com.quameto.snframework.Models.ContractStub;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityDeviceSettingsActivity extends AppCompatActivity implements SettingsListener, DeviceCallback {

    ListView settingsList;
    SettingsAdapter adapter;
    Geyser geyser;
    AppContext appContext;
    SnnClient api = SnnClient.getInstance();
    /**
     * The two working flags follow the switches. The two saved flags hold what the server last
     * reported or confirmed, and hasCommsChanged compares the pairs.
     */
    public boolean emailEnabled = false;
    public boolean notificationsEnabled = false;
    public boolean savedEmailEnabled = false;
    public boolean savedNotificationsEnabled = false;
    /** Set once the stored settings have been fetched; until then nothing is saved over them. */
    private boolean metadataLoaded = false;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.quameto.snframework.security.updated".equalsIgnoreCase(intent.getAction())) {

                // The device is reloaded only while it is still the one selected in AppContext,
                // but the list is rebuilt in either case.
                if(geyser.serial.equalsIgnoreCase(appContext.selectedSecurityDevice.serial)){
                    geyser = api.findSecurityDevice(geyser.id);
                    appContext.selectedSecurityDevice = geyser;
                }

                refreshList();
            }
        }
    };

    /**
     * The list most recently built by buildSettingItems. onSettingClicked indexes it by row
     * position, so it must stay in step with the adapter's rows.
     */
    private ArrayList<SettingsItem> settingItems;

    /**
     * Returns true when an individual contract names the account's SNN as customer, or, for any
     * non-null contract type, when deviceStub names it. With no contract, or a contract with no
     * type, the result is false even if deviceStub matches.
     */
    private Boolean isOwner() {

        ContractStub contractStub = geyser.contract;
        if(contractStub != null) {
            String contractType = contractStub.getType();
            if(contractType != null) {
                if (geyser.contract.getType().equalsIgnoreCase("snn:contract-type:individual")) {
                    if (geyser.contract.getCustomer() != null && geyser.contract.getCustomer().equalsIgnoreCase(api.account.getSnn())) {
                        return true;
                    }
                } else if (contractType.equalsIgnoreCase("snn:contract-type:body-corporate")) {
                    // TODO: add check
                }

                if (geyser.deviceStub != null && geyser.deviceStub.getCustomer() != null && geyser.deviceStub.getCustomer().equalsIgnoreCase(api.account.getSnn()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Used only for non-owners. Both SNNs that removeSelf sends come from contract and deviceStub,
     * so both must be present.
     */
    private Boolean hasRemovableCoOwner() {
        return (geyser.contract != null && geyser.deviceStub != null);
    }

    /**
     * For example, saved email true and working email false gives true.
     */
    private Boolean hasCommsChanged() {
        return notificationsEnabled != savedNotificationsEnabled || emailEnabled != savedEmailEnabled;
    }

    /**
     * Rows in fixed order: 0 zones header, 1 Zone Setup, 2 name header, 3 name, 4 communication
     * header, 5 Email, 6 Notifications, 7 co-owners header, 8 co-owner row, 9 help header, 10
     * Support. Headers get type 1.
     */
    private ArrayList<SettingsItem> buildSettingItems() {

        ArrayList<SettingsItem> data = new ArrayList<SettingsItem>();

        SettingsItem zonesSectionItem = new SettingsItem();
        zonesSectionItem.title = "zones".toUpperCase();
        zonesSectionItem.type = 1;
        data.add(zonesSectionItem);

        SettingsItem zonesSetting = new SettingsItem();
        zonesSetting.title = "Zone Setup";
        zonesSetting.enabled = isOwner();
        data.add(zonesSetting);

        SettingsItem nameItem = new SettingsItem();
        nameItem.title = "DEVICE NAME";
        nameItem.type = 1;
        data.add(nameItem);

        SettingsItem nameValue = new SettingsItem();
        nameValue.title = geyser.getName();
        nameValue.enabled = isOwner();
        data.add(nameValue);

        SettingsItem commsItem = new SettingsItem();
        commsItem.title = "COMMUNICATION";
        commsItem.type = 1;
        data.add(commsItem);

        SettingsItem emailItem = new SettingsItem();
        emailItem.title = "Email";
        emailItem.controlType = SettingsItem.ControlType.SWITCH;
        // The switches take the working values, so a rebuild keeps changes that have not been
        // saved.
        emailItem.checked = emailEnabled;
        data.add(emailItem);

        SettingsItem notificationsItem = new SettingsItem();
        notificationsItem.title = "Notifications";
        notificationsItem.controlType = SettingsItem.ControlType.SWITCH;
        notificationsItem.checked = notificationsEnabled;
        data.add(notificationsItem);

        SettingsItem coOwnersSectionItem = new SettingsItem();
        coOwnersSectionItem.title = "ADD OR REMOVE CO-OWNERS";
        coOwnersSectionItem.type = 1;
        data.add(coOwnersSectionItem);

        SettingsItem coOwnersItem = new SettingsItem();

        // Owners manage co-owners; a non-owner with contract and deviceStub can remove themselves;
        // anyone else gets a disabled hint row.
        if(isOwner()) {
            coOwnersItem.title = "Co-owners";
            coOwnersItem.enabled = true;
        }else{
            if(hasRemovableCoOwner()) {
                coOwnersItem.title = "Remove myself as co-owner";
                coOwnersItem.enabled = true;
            }
            else{
                coOwnersItem.title = "No data, please reload the data and try again.";
                coOwnersItem.enabled = false;
            }
        }

        data.add(coOwnersItem);

        SettingsItem supportSectionItem = new SettingsItem();
        supportSectionItem.title = "GET HELP";
        supportSectionItem.type = 1;
        data.add(supportSectionItem);

        SettingsItem supportItem = new SettingsItem();
        supportItem.title = "Support";
        supportItem.enabled = true;
        data.add(supportItem);

        settingItems = data;
        return data;
    }

    private void refreshList() {

        // A new adapter is created on each refresh. Passing this as the SettingsListener routes
        // switch changes to onSettingChanged.
        adapter = new SettingsAdapter(this, R.layout.activity_geyser_settings_list, buildSettingItems(), this);
        settingsList.setAdapter(adapter);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSettingClicked(position);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_device_settings);

        appContext = (AppContext)getApplication();
        appContext.currentActivity = this;

        settingsList = (ListView) findViewById(R.id.securitySettingsListview);

        try {
            // The reply arrives later through onSharingUpdate. If the call throws, metadataLoaded
            // stays false and every save is refused. The request names the account and the device
            // type, not this device.
            api.fetchMetadata(this, api.account.getSnn(), Device.TYPE_SECURITY);
        } catch(ApiException ex){
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver deviceDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("application_device_deleted")) {
                finish();
            }
        }
    };

    private void removeSelf(){
        try {
            // Errors thrown here are shown as a toast, and nothing else in this class reacts to
            // the outcome.
            api.removeCoOwner(this, geyser.contract.getSnn(), geyser.deviceStub.getSnn(), api.account.getSnn());
        } catch (ApiException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Sorry, could not remove you as co-owner at this time, " + ex.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void showRemoveDialog(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);

        builder.setTitle("Remove");
        builder.setMessage("Tap \"Remove\" if you no longer want to see this Security Device in your account.");

        // The positive button only closes the dialog; the negative button, labelled Remove, is the
        // one that removes the user.
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // close
            }
        });

        builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeSelf();
            }
        });

        AlertDialog closeDialog = builder.create();
        closeDialog.show();
    }

    private void openDeviceName() {

        Intent deviceNameIntent = new Intent(this, DeviceNameEditActivity.class);
        // Each open method sets the shared selectedDeviceType to TYPE_SECURITY and starts the
        // screen with no extras.
        appContext.selectedDeviceType = Device.TYPE_SECURITY;

        startActivity(deviceNameIntent);
    }

    private void openShareList() {

        Intent shareListIntent = new Intent(this, DeviceShareListActivity.class);
        appContext.selectedDeviceType = Device.TYPE_SECURITY;

        startActivity(shareListIntent);
    }

    private void openInfo() {

        Intent infoIntent = new Intent(this, GeyserInfoActivity.class);
        appContext.selectedDeviceType = Device.TYPE_SECURITY;

        startActivity(infoIntent);
    }

    /**
     * A list item was selected
     */
    public void onSettingClicked(int position) {

        SettingsItem item = settingItems.get(position);
        // Header rows and disabled rows do nothing.
        if (item.type == 0 && item.enabled) {

            // The name row (fourth in buildSettingItems) goes by its place: a name may match
            // another row's title or be missing.
            if(position == 3) {
                openDeviceName();
            }
            else if(item.title.equalsIgnoreCase("Zone Setup")){
                // Ownership is checked again because the device may have been reloaded since the
                // list was built.
                if(isOwner()){
                    Intent intent = new Intent(getApplicationContext(), SecurityDeviceZonesSettingsActivity.class);
                    startActivity(intent);
                }
            }
            else if(item.title.equalsIgnoreCase("Co-owners")){
                openShareList();
            }
            else if(item.title.equalsIgnoreCase("Remove myself as co-owner")){
               showRemoveDialog();
            }
            else if(item.title.equalsIgnoreCase("Support")) {
                openInfo();
            }
        }
    }

    @Override
    public void onSharingEvent(Device device, Object result) {}

    @Override
    public void onSharingUpdate(Device device, Object response, String type) {

        // The type string tells the reply to fetchMetadata apart from the reply to updateMetadata.
        if(type.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.fetch")){
            // Set before parsing, so saving is allowed even when the reply lacks a key; a missing
            // key leaves that flag at false.
            metadataLoaded = true;

            JSONObject result = (JSONObject)response;

            try {
                if (result.getJSONObject("content").has("email")) {
                    emailEnabled = result.getJSONObject("content").getBoolean("email");
                    savedEmailEnabled = emailEnabled;
                }
            } catch (JSONException ex){
                ex.printStackTrace();
            }

            // Each key is read in its own try, so a bad email value does not stop the push value
            // from loading.
            try {
                if (result.getJSONObject("content").has("push")) {
                    notificationsEnabled = result.getJSONObject("content").getBoolean("push");
                    savedNotificationsEnabled = notificationsEnabled;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // The callback may run off the UI thread. The rows are rebuilt from the new flags and
            // handed to the existing adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.items = buildSettingItems();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        else if(type.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.update")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(getApplicationContext(), "Notification settings saved successfully", Toast.LENGTH_SHORT).show();

                    // update the view
                    savedEmailEnabled = emailEnabled;
                    // The saved copies take the values current when the confirmation arrives, so
                    // hasCommsChanged stays false until the next switch change.
                    savedNotificationsEnabled = notificationsEnabled;
                }
            });
        }
    }

    @Override
    public void onSharingFailed(DeviceError error, String action) {}

    @Override
    public void onSettingChanged(Boolean enabled, String settingName) {

        // The settingName is the row title; only the working flags change, and nothing is sent
        // until the save action.
        if(settingName.equalsIgnoreCase("Email")) {
            emailEnabled = enabled;
        }else if(settingName.equalsIgnoreCase("Notifications")) {
            notificationsEnabled = enabled;
        }
    }

    public void saveCommunicationSettings(){

        // Saving is refused before the fetch reply so that default false values never overwrite
        // the stored settings.
        if(!metadataLoaded){
            Toast.makeText(this, "Sorry, could not save the preferencences at this time", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!hasCommsChanged()){
            Toast.makeText(this, "No communication settings has been changed yet.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Both flags are sent together, and the confirmation comes back through
            // onSharingUpdate as a metadata update.
            api.updateMetadata(this, api.account.getSnn(), Device.TYPE_SECURITY, emailEnabled, notificationsEnabled);
        } catch (ApiException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Sorry, could not save the preferencences at this time, " + ex.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_security_settings_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_save_notifications) {
            saveCommunicationSettings();
        }else {
            // Other items, such as home/up, go to the default handling.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The device is read from AppContext again on every resume, so changes made while this
        // screen was away show up in the rebuilt list.
        registerReceiver(updateReceiver, AppUtils.securityUpdateFilter());

        geyser = appContext.selectedSecurityDevice;
        refreshList();
    }
}
