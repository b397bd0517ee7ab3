/*
 * Switches off appContext.selectedGeyser, optionally with a switch-on date picked after turning on
 * the holiday switch. continueTapped shows progress and calls geyser.switchOff with either the
 * picked date or one 100 years past the picker value. The DeviceCallback event then shows a
 * success dialog whose Close finishes the screen, and a failure shows a toast. onCreate sets the
 * picker's minimum to a day ahead.
 */
package com.quameto.smartgeyser.geysers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.Utils;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;

import java.util.Calendar;
import java.util.Date;

public class SwitchOffGeyserActivity extends AppCompatActivity implements DeviceCallback {
    private ProgressDialog progressDialog;
    private AppContext appContext;
    private DeviceInfo geyser;

    Switch holidaySwitch;
    DatePicker datePicker;
    TextView holidayLabel;

    public SwitchOffGeyserActivity() {
        new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Toast.makeText(SwitchOffGeyserActivity.this, "picked date is " + datePicker.getDayOfMonth() + " / " + (datePicker.getMonth() + 1) + " / " + datePicker.getYear(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * INVISIBLE rather than GONE keeps the label's and picker's space in the layout while hidden.
     */
    private void setDateControlsVisible(Boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        holidayLabel.setVisibility(visibility);
        datePicker.setVisibility(visibility);
    }

    /**
     * The toast uses a fixed message whatever error text is passed.
     */
    private void showError(String error) {
        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(this, "Failed to switch off the geyser. Please try again.", Toast.LENGTH_LONG).show();
    }

    /**
     * Calendar.set keeps the current time of day, and months are 0-based like the picker's, so
     * picker month 11 is December.
     */
    private Date getSelectedDate() {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        return date;
    }

    // Far-future date, used when no switch-on date is chosen
    private Date getSwitchBackDate() {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        // e.g. a picked year Y gives year Y+100 on the same day and time of day.
        calendar.add(Calendar.YEAR, 100);
        Date date = calendar.getTime();
        return date;
    }

    private String getFormattedDate() {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Date date = calendar.getTime();

        // Same date as getSelectedDate, formatted by Utils.formatDate for the success message.
        return Utils.formatDate(date);
    }

    private void showSuccessAndFinish() {
        if (progressDialog != null) progressDialog.dismiss();

        String title = "Geyser switched off";
        String message = this.geyser.getName() + " was switched off.";

        // The switch-on date is mentioned only when the holiday switch is on; the far-future date
        // is never shown.
        if (holidaySwitch.isChecked()) {
            message += " We will automatically switch it back on at this date : " + getFormattedDate() + ".";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
        builder.setTitle(title);
        builder.setMessage(message);
        // Finishing only on Close keeps the screen up until the user has read the result.
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onSharingEvent(Device device, Object event) {
        // Any event is treated as success.
        showSuccessAndFinish();
    }

    @Override
    public void onSharingFailed(DeviceError error, String method) {
        showError(error.getMessage());
    }

    @Override
    public void onSharingUpdate(Device device, Object update, String eventType) {

    }

    public void continueTapped(View view) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Switching OFF Geyser...");
        progressDialog.show();
        // The picker is read at tap time, so the date sent is whatever is showing then.
        if (holidaySwitch.isChecked()) {
            this.geyser.switchOff(getSelectedDate(), this);
        } else {
            Date futureDate = getSwitchBackDate();
            this.geyser.switchOff(futureDate, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_off_geyser);

        AppContext appContext = (AppContext)getApplication();
        this.appContext = appContext;

        DeviceInfo geyser = this.appContext.selectedGeyser;
        this.geyser = geyser;

        holidayLabel = (TextView)this.findViewById(R.id.holidayLabel);
        holidaySwitch = (Switch)this.findViewById(R.id.holidaySwitch);
        datePicker = (DatePicker)this.findViewById(R.id.datePicker);

        // Visibility follows the switch only after a change; before that it comes from the layout.
        holidaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                setDateControlsVisible(checked);
            }
        });

        // Calendar.HOUR adds 24 hours to now, so the earliest selectable switch-on date is
        // tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 24);
        datePicker.setMinDate(calendar.getTimeInMillis());

        setTitle(geyser.getName());
    }
}
