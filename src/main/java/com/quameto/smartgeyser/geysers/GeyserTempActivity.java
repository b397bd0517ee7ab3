/*
 * Displays the device id and set-point temperature of appContext.selectedGeyser and keeps them
 * current. A receiver registered in onCreate and removed in onDestroy listens for geyser.updated
 * broadcasts; for the shown geyser it replaces selectedGeyser with the client's latest copy and
 * redraws. Tapping set temperature opens GeyserTempSettingsActivity.
 */
package com.quameto.smartgeyser.geysers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Utils;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;

/**
 * Shows the id and set-point temperature of the geyser in appContext.selectedGeyser, and refreshes
 * when that geyser is updated.
 */
public class GeyserTempActivity extends AppCompatActivity {
    private AppContext appContext;
    private TextView tempTextView;
    private TextView nameTextView;
    private DeviceInfo geyser;

    /**
     * Rereads selectedGeyser each time, so the view follows whatever the receiver stored there.
     * The set point is truncated, not rounded: 59.8 shows as 59.
     */
    private void refreshUi() {
        this.geyser = appContext.selectedGeyser;
        nameTextView.setText(this.geyser.deviceId);

        Double degress = geyser.getState().getSetPointTemperature();
        tempTextView.setText(String.valueOf(degress.intValue()));
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.geyser.updated".equals(intent.getAction())) {
                String deviceId = intent.getStringExtra("com.quameto.snframework.device");

                // Broadcasts for other devices are ignored. If the client has no entry for the id,
                // the old selectedGeyser is kept and simply redrawn.
                if (deviceId.equalsIgnoreCase(geyser.deviceId)) {
                    DeviceInfo newGeyser = SnnClient.getInstance().findGeyser(deviceId);
                    if (newGeyser != null) {
                        AppContext appContext = (AppContext) getApplication();
                        appContext.selectedGeyser = newGeyser;
                    }
                    refreshUi();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyser_temp);

        AppContext appContext = (AppContext)getApplication();
        appContext.currentActivity = this;
        this.appContext = appContext;
        tempTextView = findViewById(R.id.tempTextView);
        nameTextView = findViewById(R.id.nameTextView);
        // Registered here and removed in onDestroy, so updates keep arriving while the screen is
        // in the background.
        registerReceiver(updateReceiver, Utils.intentFilter());

        refreshUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    public void setTempTapped(View view) {
        Intent intent = new Intent(getApplicationContext(), GeyserTempSettingsActivity.class);
        startActivity(intent);
    }
}
