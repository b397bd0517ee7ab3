/*
 * Merges the three zone-number lists of the selected security device's status into one row per
 * zone, naming every category the zone appears in, and shows the rows in a read-only list. The
 * rows are rebuilt from the current status on each onResume. A single placeholder row shows when
 * there is no status or no zone.
 */
package com.quameto.smartgeyser.security;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Models.SecDevStatusMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Zones of the security device in appContext.selectedSecurityDevice. The device reports zones only by
 * number, in its violated, latched and bypassed lists, and the client has no zone operation, so
 * the zones are listed with their states and cannot be changed here.
 */
public class SecurityDeviceZonesSettingsActivity extends AppCompatActivity {

    private ListView zonesList;

    private static void addZones(TreeMap<BigDecimal, String> zones, List<BigDecimal> numbers, String state) {
        if (numbers == null) {
            return;
        }
        for (BigDecimal number : numbers) {
            String states = zones.get(number);
            // A zone in several lists gathers its states in list order, so zone 3 violated and
            // bypassed gives "violated, bypassed". A number repeated within one list appears
            // twice.
            zones.put(number, states == null ? state : states + ", " + state);
        }
    }

    private ArrayList<String> buildZoneRows() {
        ArrayList<String> rows = new ArrayList<String>();
        SecDevStatusMessage status = ((AppContext) getApplication()).selectedSecurityDevice.getStatus();
        if (status != null) {
            // TreeMap orders zones numerically, and BigDecimal's compareTo makes 3 and 3.0 the
            // same key.
            TreeMap<BigDecimal, String> zones = new TreeMap<BigDecimal, String>();
            addZones(zones, status.getViolatedZones(), "violated");
            addZones(zones, status.getLatchedZones(), "latched");
            addZones(zones, status.getBypassedZones(), "bypassed");
            for (BigDecimal number : zones.keySet()) {
                rows.add("Zone " + number.toPlainString() + ": " + zones.get(number));
            }
        }
        if (rows.isEmpty()) {
            rows.add(getString(R.string.views_zones_none));
        }
        return rows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_device_zones_settings);
        setTitle(R.string.views_zones_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        zonesList = (ListView) findViewById(R.id.zonesListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on each resume shows changes made while the screen was away. Each string
        // fills R.id.settingsRowTitle in the row layout.
        zonesList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_settings_row, R.id.settingsRowTitle, buildZoneRows()));
    }
}
