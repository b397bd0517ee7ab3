/*
 * Builds a nine-row settings list for the geyser in appContext.selectedGeyser and handles row
 * taps, switch toggles and server replies for it. onCreate asks SnnClient for the stored email and
 * push flags, and onResume reads the geyser and builds the list. The metadata.fetch reply fills
 * emailOn and pushOn and their saved copies, then rebuilds the rows on the UI thread. Switch
 * toggles only change the current flags; the action-bar save sends them through updateMetadata,
 * and the metadata.update reply makes them the new saved values. Ownership, worked out from the
 * contract and device stub, decides which rows are enabled and which co-owner row appears.
 */
package com.quameto.smartgeyser.geysers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.settings.DeviceNameEditActivity;
import com.quameto.smartgeyser.settings.DeviceShareListActivity;
import com.quameto.smartgeyser.settings.SettingsAdapter;
import com.quameto.smartgeyser.settings.SettingsItem;
import com.quameto.smartgeyser.settings.SettingsListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the geyser held in appContext.selectedGeyser. It shows the device name, the
 * email and push switches, co-owner access and support. Server results arrive through
 * DeviceCallback, and switch changes arrive through SettingsListener.
 */
public class GeyserSettingsListActivity extends AppCompatActivity implements DeviceCallback, SettingsListener {
    private AppContext appContext;
    private DeviceInfo geyser;
    private SnnClient geyserManager;

    /**
     * Current switch values; onSettingChanged writes them and saveCommunicationSettings sends
     * them.
     */
    public boolean emailOn = false;
    public boolean pushOn = false;

    private ListView listView;
    private SettingsAdapter adapter;

    private ArrayList<SettingsItem> settingsItems;

    /**
     * Values last read from or accepted by the server; comparing them with emailOn and pushOn
     * tells whether a save is needed.
     */
    public boolean savedEmailOn = false;
    public boolean savedPushOn = false;
    /** Set once the stored settings have been fetched; until then nothing is saved over them. */
    private boolean metadataLoaded = false;
    /**
     * True when either switch differs from its saved copy, e.g. emailOn true with savedEmailOn
     * false gives true, so a save is sent.
     */
    private Boolean hasUnsavedChanges() {
        return pushOn != savedPushOn || emailOn != savedEmailOn;

    }

    /**
     * Rows are made by position 0 to 8, and onSettingSelected reads settingsItems by the same
     * position, so both must see the same list. Rows with type 1 are section headers; rows left at
     * type 0 can be tapped. Switch rows copy emailOn and pushOn at build time, so the list must be
     * rebuilt after the server changes them.
     */
    private ArrayList<SettingsItem> buildSettingsItems() {
        ArrayList<SettingsItem> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            SettingsItem item = new SettingsItem();
            switch (i) {
                case 0:
                    item.title = "DEVICE NAME";
                    item.type = 1;
                    break;
                case 1:
                    item.title = geyser.getName();
                    // Only the owner can open the name editor.
                    item.enabled =  isOwner();
                    break;
                case 2:
                    item.title = "COMMUNICATION";
                    item.type = 1;
                    break;
                case 3:
                    item.title = "Email";
                    item.controlType = SettingsItem.ControlType.SWITCH;
                    item.checked = emailOn;
                    break;
                case 4:
                    item.title = "Notifications";
                    item.controlType = SettingsItem.ControlType.SWITCH;
                    item.checked = pushOn;
                    break;
                case 5:
                    item.title = "ADD OR REMOVE CO-OWNERS";
                    item.type = 1;
                    break;
                // A non-owner can only remove themselves when both contract and device stub are
                // present, because removeCoOwner passes the snn of each; otherwise the row is
                // disabled and only asks for a reload.
                case 6:
                    if (isOwner()) {
                        item.enabled = true;
                        item.title = "Co-owners";
                    } else {
                        if (hasContracts()) {
                            item.enabled = true;
                            item.title = "Remove myself as co-owner";
                        } else {
                            item.enabled = false;
                            item.title = "No data, please reload the data and try again.";
                        }
                    }
                    break;
                case 7:
                    item.title = "GET HELP";
                    item.type = 1;
                    break;
                case 8:
                    item.title = "Support";
                    item.enabled = true;
                    break;
            }

            items.add(item);
        }
        this.settingsItems = items;
        return items;
    }

    /**
     * Both objects are dereferenced by removeCoOwner, so the remove row is offered only when this
     * is true.
     */
    private Boolean hasContracts() {
        return geyser.contract != null && geyser.deviceStub != null;
    }

    /**
     * Owner when the contract type is individual and its customer equals the signed-in account
     * snn, or, for any contract type, when the device stub customer equals that snn. A null
     * contract or null contract type returns false before the stub is checked. All comparisons
     * ignore case.
     */
    private Boolean isOwner() {
        if (geyser.contract == null) return false;

        if (geyser.contract.getType() == null) return false;

        if (geyser.contract.getType().equalsIgnoreCase("snn:contract-type:individual")) {
            if (geyser.contract.getCustomer() != null) {
                if (geyser.contract.getCustomer().equalsIgnoreCase(geyserManager.account.getSnn())) {
                    return true;
                }
            }
        } else {
            if (geyser.contract.getType().equalsIgnoreCase("snn:contract-type:body-corporate")) {

            }
        }

        //body corp
        if (geyser.deviceStub != null && geyser.deviceStub.getCustomer() != null) {
            if (geyser.deviceStub.getCustomer().equalsIgnoreCase(geyserManager.account.getSnn())) {
                return true;
            }
        }
        return false;
    }

    /**
     * onSharingEvent closes the screen when the geyser.friend.delete event arrives, and
     * onSharingFailed reports a failure under that method. A request that cannot be sent only
     * shows a toast with the reason.
     */
    private void removeCoOwner() {
        try {
            geyserManager.removeCoOwner(this, geyser.contract.getSnn(),geyser.deviceStub.getSnn(), geyserManager.account.getSnn());
        } catch (ApiException error) {
            error.printStackTrace();
            Toast.makeText(this, "Sorry, could not remove you as co-owner at this time, " + error.reason, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on every onResume, so the adapter and rows are rebuilt from the latest selectedGeyser
     * each time the screen returns, e.g. after the name editor closes.
     */
    private void setupList() {
        listView = findViewById(R.id.geyserSettingsListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSettingSelected(position);
            }
        });
        adapter = new SettingsAdapter(this, R.layout.activity_geyser_settings_list, buildSettingsItems(), this);
        listView.setAdapter(adapter);
    }

    /**
     * The positive button is labelled Close and only dismisses; the negative button, Remove, sends
     * the removal.
     */
    private void showRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
        builder.setTitle("Remove");
        builder.setMessage("Tap \"Remove\" if you no longer want to see this geyser in your account.");
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
             removeCoOwner();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openDeviceNameEdit() {
        Intent intent = new Intent(this, DeviceNameEditActivity.class);
        // Every child screen is opened with appContext.selectedDeviceType set to Device.TYPE_GEYSER.
        appContext.selectedDeviceType = Device.TYPE_GEYSER;
        startActivity(intent);
    }

    private void openShareList() {
        Intent intent = new Intent(this, DeviceShareListActivity.class);
        appContext.selectedDeviceType = Device.TYPE_GEYSER;
        startActivity(intent);
    }

    private void openInfo() {
        Intent intent = new Intent(this, GeyserInfoActivity.class);
        appContext.selectedDeviceType = Device.TYPE_GEYSER;
        startActivity(intent);
    }

    /**
     * Taps are matched by row title, not position: header rows and disabled rows are ignored, then
     * the geyser name opens the editor and the co-owner and Support titles pick their screens.
     * Because the name is compared first, a geyser whose name equals another row title opens the
     * name editor.
     */
    public void onSettingSelected(int position) {
        SettingsItem item = settingsItems.get(position);
        if (item.type == 0) {
            if (item.enabled) {
                if (item.title.equalsIgnoreCase(geyser.getName())) {
                    openDeviceNameEdit();
                } else {
                    if (item.title.equalsIgnoreCase("Co-owners")) {
                        openShareList();
                    } else {
                        if (item.title.equalsIgnoreCase("Remove myself as co-owner")) {
                            showRemoveDialog();
                        } else {
                            if (item.title.equalsIgnoreCase("Support")) {
                                openInfo();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSharingEvent(Device device, Object event) {
        // Only the String event geyser.friend.delete is acted on. The toast uses the application
        // context, which outlives this activity, because finish follows straight after.
        if (event.getClass() == String.class) {
            if (((String)event).equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {
                Toast.makeText(appContext, "You have been removed from controlling this geyser.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onSharingUpdate(Device device, Object event, String eventType) {
        // The fetched flags sit under content; each is parsed in its own try, so a bad email value
        // still lets push load. A missing key leaves that flag and its saved copy at false.
        if (eventType.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.fetch")) {
            metadataLoaded = true;
            try {
                JSONObject e = (JSONObject)event;
                if (e.getJSONObject("content").has("email")) {
                    emailOn  = e.getJSONObject("content").getBoolean("email");
                    savedEmailOn = emailOn;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            try {
                JSONObject e = (JSONObject)event;
                if (e.getJSONObject("content").has("push")) {
                    pushOn = e.getJSONObject("content").getBoolean("push");
                    savedPushOn = pushOn;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // The list rebuild and adapter refresh touch views, so they are posted to the main
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    adapter.items = buildSettingsItems();
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (eventType.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.update")) {
            // A successful update makes the sent values the new saved copies, so saving again with
            // no toggles reports that nothing changed.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Notification settings saved successfully", Toast.LENGTH_SHORT).show();
                    savedEmailOn = emailOn;
                    savedPushOn = pushOn;
                }
            });
        }
    }

    @Override
    public void onSharingFailed(DeviceError error, String method) {
        // Only failures of metadata.update and geyser.friend.delete are reported; other failed
        // methods are ignored.
        if (method.equalsIgnoreCase("com.quameto.snframework.credentials.device.metadata.update")) {
            Toast.makeText(GeyserSettingsListActivity.this.getApplicationContext(), "Sorry, could not save your preferences at the moment, please try again.", Toast.LENGTH_SHORT).show();
        } else {
            if (method.getClass() == String.class) {
                if (method.equalsIgnoreCase("com.quameto.snframework.geyser.friend.delete")) {
                    Toast.makeText(appContext, "Failed to remove you from controlling this geyser", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onSettingChanged(Boolean status, String title) {
        if (title.equalsIgnoreCase("Email")) {
            emailOn = status;
        } else {
            if (title.equalsIgnoreCase("Notifications")) {
                pushOn = status;
            }
        }
    }

    /**
     * Sends nothing when nothing changed, or before the stored settings were fetched. The result
     * arrives as metadata.update in onSharingUpdate or in onSharingFailed.
     */
    public void saveCommunicationSettings() {
        // e.g. if fetchMetadata threw in onCreate, metadataLoaded stays false and every save stops
        // here.
        if (!metadataLoaded) {
            Toast.makeText(this, "Sorry, could not save your preferences at the moment, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasUnsavedChanges()) {
            Toast.makeText(this, "No communication settings has been changed yet.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Both flags are sent together even when only one changed.
            geyserManager.updateMetadata(this, geyserManager.account.getSnn(), Device.TYPE_GEYSER, emailOn, pushOn);
        } catch (ApiException error) {
            error.printStackTrace();
            Toast.makeText(this, "Sorry, could not save the preferencences at this time, " + error.reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_settings_list);
        getSupportActionBar().setElevation(0.0f);

        appContext = (AppContext)getApplication();
        // The shared client holds the signed-in account whose snn keys every metadata and co-owner
        // request on this screen.
        geyserManager = SnnClient.getInstance();

        Button btn = (Button)findViewById(R.id.saveButton);

        try {
            // Fetch errors are only logged; both switches then stay off and saving is refused. The
            // list itself is built in onResume, after geyser is read.
            geyserManager.fetchMetadata(this, geyserManager.account.getSnn(), Device.TYPE_GEYSER);
        } catch (ApiException error) {
            error.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_security_settings_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu's save item triggers saveCommunicationSettings.
        if (id == R.id.action_save_notifications) {
            saveCommunicationSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume rather than in onCreate, so changes that child screens make to
        // selectedGeyser appear in the rebuilt list.
        this.geyser = appContext.selectedGeyser;
        setupList();
    }
}
