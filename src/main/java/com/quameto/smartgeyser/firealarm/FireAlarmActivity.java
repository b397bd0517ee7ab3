/*
 * Shows the status of the fire alarm selected in the application context: name, serial, last
 * update time, any alarm or fault, the last test time, and an animated red or green light.
 * onCreate takes the device from the context and binds the views. onResume registers
 * statusReceiver and redraws; onPause unregisters it, so status broadcasts are handled only while
 * the screen is in front. A load or update broadcast looks the device up again by serial and
 * redraws, and a test broadcast replaces any open dialog with a success dialog. The bottom
 * navigation opens the events list or the test prompt, and carries a badge for the device's
 * notification flag.
 */
package com.quameto.smartgeyser.firealarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameto.snframework.Device;
import com.quameto.snframework.FireAlarm;
import com.quameto.snframework.SnnClient;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.events.EventsListActivity;
import com.quameto.snframework.Models.FireAlarmStatusMessageV1;

import java.math.BigDecimal;

public class FireAlarmActivity extends AppCompatActivity {
    /**
     * Action statusReceiver compares, ignoring case, to show the test-success dialog; being public
     * and static it can be read without an instance.
     */
    static public String testAction = "FIRE-ALARM-TEST";
    /**
     * The alarm on screen: set from appContext.selectedFireAlarm in onCreate and replaced by
     * reloadDevice; while null, updateStatus and reloadDevice do nothing.
     */
    FireAlarm device;
    SnnClient deviceManager;
    TextView serialText;
    TextView faultText;
    TextView testPromptText;
    ImageView lightImage;
    /**
     * The last dialog built; dismissAlert closes it before a new one is shown, so at most one
     * prompt is open at a time.
     */
    AlertDialog alertDialog;
    BottomNavigationView navigationView;
    /**
     * Events starts EventsListActivity with the device's snn, type and name as extras, so a device
     * must be set; Test clears the highlight after a delay and opens the prompt. Other ids return
     * false and are not shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_events:
                    Intent eventIntent = new Intent(getApplicationContext(), EventsListActivity.class);
                    eventIntent.putExtra("snn", device.snn);
                    eventIntent.putExtra("type", Device.TYPE_FIRE_ALARM);
                    eventIntent.putExtra("deviceName", device.getName());
                    startActivity(eventIntent);
                    return true;

                // Without the delayed reset, the Test item would stay highlighted after the prompt
                // opens.
                case R.id.navigation_test:
                    resetNavigationChecked();
                    showTestPrompt();
                    return true;
            }
            return false;
        }
    };
    AppContext appContext;
    /**
     * The badge currently added to the second item, or null; kept so removeBadge can detach it
     * before another is added.
     */
    View badgeView;

    // Shows a badge on the second item of the bottom navigation
    private void showBadge(int count) {
        // Called on every redraw, so removing first keeps badges from stacking on the item.
        removeBadge();
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        // Index 1 is fixed. Whatever count is passed, the badge goes on the second item and shows
        // that number as text.
        BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The menu view only supplies layout parameters here (attachToRoot false); the badge is
        // added to the item below, not to the menu.
        badgeView = inflater.inflate(R.layout.badge_layout, bottomNavigationMenuView, false);

        TextView tv = (TextView) badgeView.findViewById(R.id.badgeNotification);
        tv.setText(String.valueOf(count));
        v.addView(badgeView);
    }

    /**
     * Replaces the held device with the client's current copy for the same serial, then redraws.
     * Without a device or serial nothing happens. A null lookup result makes updateStatus draw
     * nothing.
     */
    private void reloadDevice() {
        if (device != null && device.serial != null) {
            device = deviceManager.findFireAlarm(device.serial);
            updateStatus();
        }
    }

    private void removeBadge() {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
        if (badgeView != null)
            v.removeView(badgeView);
    }

    /**
     * Draws only when both the device and its status message exist; otherwise the views keep what
     * they last showed.
     */
    private void updateStatus() {
        if (device != null) {
            FireAlarmStatusMessageV1 fireAlarmStatus = device.getStatus();
            if (fireAlarmStatus != null) {
                setTitle(device.getName());
                serialText.setText(device.serial);

                String timestampText = AppUtils.formatTimestamp(device.lastUpdated);
                getSupportActionBar().setSubtitle(timestampText);

                // Starts from hidden fault text and a red light. The chain shows only the first
                // match, in order alarm, heat sensor, low battery, smoke sensor; the light turns
                // green only when none applies. Example: an alarming device with a low battery
                // shows "Fire Alarm" in red.
                faultText.setVisibility(View.INVISIBLE);
                int resourceId = R.drawable.fire_alarm_light_red;
                if (device.isAlarming()) {
                    faultText.setVisibility(View.VISIBLE);
                    faultText.setText("Fire Alarm");
                } else if (device.hasHeatSensorFault()) {
                    faultText.setVisibility(View.VISIBLE);
                    faultText.setText("Heat Sensor Fault");
                } else if (device.hasLowBatteryFault()) {
                    faultText.setVisibility(View.VISIBLE);
                    faultText.setText("Low Battery Fault");
                } else if (device.hasSmokeSensorFault()) {
                    faultText.setVisibility(View.VISIBLE);
                    faultText.setText("Smoke Sensor Fault");
                } else {
                    resourceId = R.drawable.fire_alarm_light_green;
                }

                // The prompt text changes only when a test time exists; otherwise it keeps its
                // previous text.
                BigDecimal lastTestTimestamp = fireAlarmStatus.getLastTestTimestamp();
                if (lastTestTimestamp != null) {
                    timestampText = AppUtils.formatTimestamp(lastTestTimestamp);
                    testPromptText.setText("Last test was on " + timestampText + ".");
                }

                lightImage.setImageDrawable(getResources().getDrawable(resourceId));

                // The fade animation restarts on each redraw.
                startLightAnimation();

                // The badge always shows 1 when the flag is set; no count of notifications is
                // shown.
                if(device.hasNotification())
                    showBadge(1);
                else
                    removeBadge();
            }
        }
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    // Unchecks all navigation items shortly after a selection
    private void resetNavigationChecked() {

        // Created on the main thread here, so the posted runnable also runs there, where menu
        // changes are allowed.
        final Handler handler = new Handler();
        // The 200 ms delay lets the selection the listener returned true for be applied first;
        // clearing it at once would be overwritten.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exclusive mode is turned off so every item can be unchecked together, since an
                // exclusive group keeps one item checked; it is switched back on after the loop.
                navigationView.getMenu().setGroupCheckable(0, true, false);
                for (int i = 0; i < navigationView.getMenu().size(); i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                navigationView.getMenu().setGroupCheckable(0, true, true);
            }
        }, 200);
    }

    /**
     * Replaces any open dialog with the test instructions; success is reported later through
     * statusReceiver and showTestSuccess.
     */
    public void showTestPrompt() {
        dismissAlert();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);

        LayoutInflater inflater = getLayoutInflater();
        // No parent is given because the dialog supplies its own container when setView adds the
        // view.
        View view = inflater.inflate(R.layout.alert_fire_alarm_test_, null);
        builder.setTitle("Test device");

        builder.setMessage("Please test the Fire Alarm by pressing the button on the front of the device. You will recieve a notification if the test succeeds.");

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();

            }
        });

        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same pattern as showTestPrompt; it runs when statusReceiver gets testAction and closes the
     * prompt if still open.
     */
    public void showTestSuccess() {
        dismissAlert();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_fire_alarm_test_success, null);
        builder.setTitle("Test success");

        builder.setMessage("Awesome, the Fire Alarm test was successful!");

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();

            }
        });

        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.show();
    }

    public void startLightAnimation() {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fire_fade_in_out);
        lightImage.startAnimation(fadeOut);
    }

    /**
     * Registered in onResume with AppUtils.fireAlarmFilter. All three load or update actions,
     * compared ignoring case, lead to reloadDevice.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.fire.alarm.loaded".equalsIgnoreCase(intent.getAction()) || "com.quameto.snframework.fire.alarm.updated".equalsIgnoreCase(intent.getAction()) || "com.quameto.snframework.collection.fire.alarm.loaded".equalsIgnoreCase(intent.getAction())) {
                reloadDevice();

            } else if (testAction.equalsIgnoreCase(intent.getAction())) {
                showTestSuccess();
            }
        }
    };

    /**
     * Closes the screen when a device is deleted; unlike statusReceiver, the action is compared
     * exactly, case included.
     */
    BroadcastReceiver universalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("application_device_deleted")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_alarm);

        getSupportActionBar().setElevation(0f);
        deviceManager = SnnClient.getInstance();
        appContext = (AppContext) getApplication();
        // The application context keeps a reference to this screen as its current one.
        appContext.currentActivity = this;
        device = appContext.selectedFireAlarm;

        serialText = (TextView) findViewById(R.id.serialTextView);
        faultText = (TextView) findViewById(R.id.faultTextView);
        lightImage = (ImageView) findViewById(R.id.lightImageView);
        testPromptText = (TextView) findViewById(R.id.testPromptTextView);

        navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        // Run once here so no navigation item starts highlighted.
        resetNavigationChecked();

        if (device != null) {
            updateStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each pause unregisters what the preceding
        // resume registered.
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(statusReceiver, AppUtils.fireAlarmFilter());
        // Redraws after registering, so a change that arrived while paused is still shown.
        updateStatus();
    }
}
