/*
 * Renders the selected security device's last status message as text: connection, armed and state
 * labels per partition, zone numbers by category, active faults, and wifi and GSM state. onResume
 * takes the device from appContext and registers for security update broadcasts. When a broadcast
 * names this device's deviceId, the device is looked up again in SnnClient, stored back in
 * appContext and redrawn. The receiver is unregistered in onPause, so updates are followed only
 * while the screen is in front.
 */
package com.quameto.smartgeyser.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Geyser;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Models.SecDevStatusMessage;

import java.math.BigDecimal;
import java.util.List;

/**
 * Panel of the security device in appContext.selectedSecurityDevice, from its status message: partitions,
 * zones, faults, wifi and GSM. Refreshes when that device is updated.
 */
public class SecurityDeviceMainActivity extends AppCompatActivity {

    private AppContext appContext;
    /**
     * Set in onResume and replaced by the receiver. showStatus reads it, so it must be set before
     * the first draw.
     */
    private Geyser device;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.security.updated".equalsIgnoreCase(intent.getAction())) {
                String deviceId = intent.getStringExtra("com.quameto.snframework.device");
                // Broadcasts for other devices are ignored, and deviceId is matched without regard
                // to case.
                if (deviceId.equalsIgnoreCase(device.deviceId)) {
                    // The fresh object is found by device.id, a different field from the deviceId
                    // the broadcast is matched on.
                    device = SnnClient.getInstance().findSecurityDevice(device.id);
                    appContext.selectedSecurityDevice = device;
                    showStatus();
                }
            }
        }
    };

    /** "ARMED_AWAY" -> "Armed away". */
    private static String label(Object value) {
        if (value == null) {
            return "--";
        }
        // Example: ARMED_AWAY becomes "armed away" and then "Armed away". Enums and other objects
        // go through their toString.
        String text = value.toString().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static String zoneList(List<BigDecimal> zones) {
        if (zones == null || zones.isEmpty()) {
            return "none";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < zones.size(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            // toPlainString avoids exponent notation, so a zone held as 1E+1 prints as 10.
            text.append(zones.get(i).toPlainString());
        }
        return text.toString();
    }

    private static void addFault(StringBuilder faults, Boolean set, String name) {
        if (Boolean.TRUE.equals(set)) {
            // A null flag counts as not set. A newline goes before every name but the first, so
            // faults end up one per line.
            faults.append(faults.length() > 0 ? "\n" : "").append(name);
        }
    }

    private String partitions(SecDevStatusMessage status) {
        List<SecDevStatusMessage.PartitionStatesEnum> states = status.getPartitionStates();
        List<SecDevStatusMessage.PartitionArmedStatesEnum> armed = status.getPartitionArmedStates();
        // The longer list sets the row count, and a missing slot shows "--". States of size 2 with
        // armed of size 1 give two rows, and the second starts "Partition 2: --".
        int count = Math.max(states == null ? 0 : states.size(), armed == null ? 0 : armed.size());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                text.append("\n");
            }
            text.append("Partition ").append(i + 1).append(": ")
                    .append(label(armed != null && i < armed.size() ? armed.get(i) : null))
                    .append(" (").append(label(states != null && i < states.size() ? states.get(i) : null)).append(")");
        }
        return count == 0 ? "No partitions reported" : text.toString();
    }

    private void showStatus() {
        setTitle(device.getName());
        // There is no subtitle when the device has never been updated, and a subtitle from an
        // earlier draw is then left as it was.
        if (device.lastUpdated != null) {
            getSupportActionBar().setSubtitle(AppUtils.formatTimestamp(device.lastUpdated));
        }

        SecDevStatusMessage status = device.getStatus();
        TextView connectionView = (TextView) findViewById(R.id.secConnectionText);
        // Without a status only the connection line is set, and the other texts keep what the
        // layout or a previous draw gave them.
        if (status == null) {
            connectionView.setText(R.string.views_security_no_status);
            return;
        }
        // getConnected is a string compared to "true" without regard to case. Any other value,
        // null included, reads as not connected.
        connectionView.setText("true".equalsIgnoreCase(status.getConnected())
                ? R.string.views_security_connected : R.string.views_security_not_connected);

        ((TextView) findViewById(R.id.secPartitionsText)).setText(partitions(status));

        ((TextView) findViewById(R.id.secZonesText)).setText(
                "Violated: " + zoneList(status.getViolatedZones())
                        + "\nLatched: " + zoneList(status.getLatchedZones())
                        + "\nBypassed: " + zoneList(status.getBypassedZones()));

        // Faults are listed in this fixed order, and "No faults" shows when none of the flags is
        // true.
        StringBuilder faults = new StringBuilder();
        addFault(faults, status.getFaultMainsFailure(), "Mains failure");
        addFault(faults, status.getFaultBatteryFailure(), "Battery failure");
        addFault(faults, status.getFaultWiringError(), "Wiring error");
        addFault(faults, status.getFaultInstallationError(), "Installation error");
        addFault(faults, status.getFaultOutOfSync(), "Out of sync");
        addFault(faults, status.getFaultCommandCounterOutOfSync(), "Command counter out of sync");
        addFault(faults, status.getFaultSoftwarePasswordRequired(), "Software password required");
        ((TextView) findViewById(R.id.secFaultsText)).setText(faults.length() == 0 ? "No faults" : faults.toString());

        ((TextView) findViewById(R.id.secWifiText)).setText(
                (Boolean.TRUE.equals(status.getFlagWifiOn()) ? "On" : "Off")
                        + ", " + label(status.getWifiStatus())
                        + (status.getWifiRssi() != null ? ", signal " + status.getWifiRssi().toPlainString() : ""));

        ((TextView) findViewById(R.id.secGsmText)).setText(
                label(status.getGsmStatus())
                        + (status.getSignalRssi() != null ? ", signal " + status.getSignalRssi().toPlainString() : ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_device_main);
        appContext = (AppContext) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        device = appContext.selectedSecurityDevice;
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // screen is in front. showStatus then draws the device read just above.
        registerReceiver(updateReceiver, AppUtils.securityUpdateFilter());
        showStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
    }
}
