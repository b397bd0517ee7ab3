/*
 * Builds the settings screen: an account section with the mobile number and email, then one
 * section per device type listing the devices. Tapping a row opens the matching change or settings
 * screen. Before opening a device's settings it stores that device in its AppContext field.
 * onResume calls loadGroups and then setupList each time, because buildItems reads the
 * settingGroups and groupTitles that loadGroups prepares.
 */
package com.quameto.smartgeyser.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.FireAlarm;
import com.quameto.snframework.Geyser;
import com.quameto.snframework.Setting;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.firealarm.FireAlarmSettingsActivity;
import com.quameto.smartgeyser.geysers.GeyserSettingsListActivity;
import com.quameto.smartgeyser.security.SecurityDeviceSettingsActivity;

import java.util.ArrayList;

public class MainSettingsActivity extends AppCompatActivity {

    ListView settingsListView;
    AppContext appContext;
    SettingsListAdapter settingsAdapter;
    /**
     * The SnnClient singleton is fetched when the activity is constructed, and its account and
     * settings are read on each rebuild.
     */
    SnnClient geyserManager = SnnClient.getInstance();

    String accountTitle = "Account";
    /**
     * settingGroups and groupTitles are parallel lists, so title g belongs to group g. loadGroups
     * removes and filters both together to keep them aligned.
     */
    private ArrayList<ArrayList<Setting>> settingGroups = new ArrayList<ArrayList<Setting>>();
    private ArrayList<String> groupTitles = new ArrayList<String>();
    /**
     * Holds exactly what the adapter shows, and the click handler indexes into it by position.
     */
    private ArrayList<Setting> visibleItems = new ArrayList<Setting>();

    private void setupList(){

        visibleItems =  buildItems();
        settingsAdapter = new SettingsListAdapter(this, R.layout.activity_geyser_settings_list, visibleItems);
        settingsListView.setAdapter(settingsAdapter);

        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent next = null;
                Setting setting =  visibleItems.get(position);
                // Account rows are recognised by comparing their title with the current mobile
                // number and email. A row matching neither does nothing.
                if(setting.type.equalsIgnoreCase("com.quameto.settings.list.account")){
                    if(setting.title.equalsIgnoreCase(geyserManager.account.getMobileNo())){
                        next = new Intent(getApplicationContext(), ChangeCellActivity.class);
                    }else if(setting.title.equalsIgnoreCase(geyserManager.account.getEmailAddress())){
                        next = new Intent(getApplicationContext(), ChangeEmailActivity.class);
                    }else{
                        return;
                    }
                }else if(setting.type.equalsIgnoreCase(Setting.SETTINGS_GROUP)){
                    // Device rows look up their device by deviceId, store it in the AppContext
                    // field for their type and open that type's settings screen. The lookup result
                    // is stored even if it is null.
                    if(setting.deviceType.equalsIgnoreCase(Device.TYPE_GEYSER)){
                        DeviceInfo device = geyserManager.findGeyser(setting.deviceId);
                        ((AppContext) getApplication()).selectedGeyser = device;
                        next = new Intent(getApplicationContext(), GeyserSettingsListActivity.class);
                    }else if(setting.deviceType.equalsIgnoreCase(Device.TYPE_SECURITY)){
                        Geyser device = geyserManager.findSecurityDevice(setting.deviceId);
                        ((AppContext) getApplication()).selectedSecurityDevice = device;
                        next = new Intent(getApplicationContext(), SecurityDeviceSettingsActivity.class);
                    }else if(setting.deviceType.equalsIgnoreCase(Device.TYPE_FIRE_ALARM)){
                        FireAlarm device = geyserManager.findFireAlarm(setting.deviceId);
                        ((AppContext) getApplication()).selectedFireAlarm = device;
                        next = new Intent(getApplicationContext(), FireAlarmSettingsActivity.class);
                    }else{
                        return;
                    }
                }else{
                    return;
                }

                // Every branch that leaves next null has already returned, so next is always set
                // here.
                startActivity(next);
            }
        });
    }

    /**
     * Emits the "Account" header with the mobile number and email rows, then one upper-cased header
     * per group and that group's settings. "secdev" shows as "SECURITY DEVICE". Titles ["geyser",
     * "secdev"] give headers "GEYSER" and "SECURITY DEVICE".
     */
    public ArrayList<Setting> buildItems(){

        ArrayList<Setting> items = new ArrayList<Setting>();

        Setting title = new Setting();
        title.title = accountTitle;
        title.isHeader = true;

        Setting account1 = new Setting();
        account1.title = geyserManager.account.getMobileNo();
        account1.type = "com.quameto.settings.list.account";

        Setting account2 = new Setting();
        account2.title = geyserManager.account.getEmailAddress();
        account2.type = "com.quameto.settings.list.account";

        items.add(title);
        items.add(account1);
        items.add(account2);

        // Header titles come from groupTitles by the same index as the group, which relies on
        // loadGroups keeping the two lists aligned.
        for(int g = 0; g < settingGroups.size(); g++){

            Setting sectionTitle = new Setting();
            String titleValue = groupTitles.get(g);

            if(titleValue.equalsIgnoreCase("secdev")){
                titleValue = "SECURITY DEVICE";
            }

            sectionTitle.title = titleValue.toUpperCase();
            sectionTitle.isHeader = true;

            items.add(sectionTitle);

            for(int i = 0; i < settingGroups.get(g).size(); i++) {
                items.add(settingGroups.get(g).get(i));
            }
        }

        return items;
    }

    /**
     * Copies the client's groups and titles, drops the first pair when its title is the smart
     * cellular section, and keeps only SETTINGS_GROUP entries. Example: geyser holds [G1 as a
     * group entry, X as another type] and secdev holds [Y as another type]. This yields the single
     * group geyser [G1], and secdev and its title are dropped.
     */
    public void loadGroups(){

        // Copying the outer lists keeps the removals below from changing geyserManager.settings.
        // The inner lists are still shared, but they are only read here.
        settingGroups = new ArrayList<ArrayList<Setting>>(geyserManager.settings.groups);
        groupTitles = new ArrayList<String>(geyserManager.settings.titles);
        ArrayList<ArrayList<Setting>> groups = new ArrayList<ArrayList<Setting>>();
        ArrayList<String> titles = new ArrayList<String>();

        String section = "";

        // Checking the size first avoids calling getTitle(0) on an empty titles list.
        if(geyserManager.settings.titles.size() > 0){
            section = geyserManager.settings.getTitle(0);
        }

        if(section.equalsIgnoreCase(Setting.SETTINGS_SMART_CELLULAR_SECTION_NAME)){
            // Removes index 0 from both lists together so the titles stay aligned with their
            // groups.
            settingGroups.remove(0);
            groupTitles.remove(0);
        }

        for(int i = 0; i < settingGroups.size(); i++) {

            ArrayList<Setting> current = settingGroups.get(i);
            ArrayList<Setting> list = new ArrayList<Setting>();

            for(int j = 0; j < current.size(); j++){
                Setting setting = current.get(j);
                if(setting.type.equalsIgnoreCase(Setting.SETTINGS_GROUP)){
                    list.add(setting);
                }
            }

            // A group with no SETTINGS_GROUP entries is left out entirely, title and all.
            if(!list.isEmpty()){
                groups.add(list);
                titles.add(groupTitles.get(i));
            }
        }

        settingGroups = groups;
        groupTitles = titles;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the security device settings layout and its list view. The list is filled in
        // onResume, not here.
        setContentView(R.layout.activity_security_device_settings);

        appContext = (AppContext) this.getApplication();
        appContext.currentActivity = this;
        settingsListView = (ListView)findViewById(R.id.securitySettingsListview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes to the account or to the client's settings show up when
        // the user returns from a screen this one opened.
        loadGroups();
        setupList();
    }
}
