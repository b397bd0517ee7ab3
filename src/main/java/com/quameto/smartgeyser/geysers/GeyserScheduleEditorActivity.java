/*
 * Edits one day's geyser schedule as two on/off windows, a morning one between 00:00 and 11:59 and
 * an afternoon one between 12:00 and 23:59, and sends it to the device. onCreate reads the entry
 * at the index given by the SCHEDULE_DAY extra. initViews then builds the ten-minute option lists,
 * loads the entry into the hour and minute fields and picker indices, and selects the AM period.
 * Both periods share the two NumberPickers: currentPeriod picks the option list they show and the
 * indices and times their changes update, and the change handlers keep the start index at or
 * before the end index. Saving formats the eight fields into one string and sends it for one entry
 * or for all seven, and the DeviceCallback methods report the outcome, closing the screen after
 * success.
 */
package com.quameto.smartgeyser.geysers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceCallback;
import com.quameto.snframework.DeviceError;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.ScheduleParser;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GeyserScheduleEditorActivity extends AppCompatActivity implements DeviceCallback {
    /**
     * Intent extra key for the index of the schedule entry to edit; onCreate uses 0 when the extra
     * is absent.
     */
    public static String SCHEDULE_DAY = "schedule_day";
    public int scheduleIndex;
    public DeviceInfo geyser;
    /**
     * Set while an update is pending, so repeated taps send only one request; cleared when the
     * save succeeds or fails.
     */
    private Boolean saving;
    int amStartHour;
    int amStartMinute;
    int amEndHour;
    int amEndMinute;
    int pmStartHour;
    int pmStartMinute;
    int pmEndHour;
    int pmEndMinute;
    private TextView amOnText;
    private TextView amOffText;
    private TextView amUsage;
    private TextView pmUsage;
    private TextView pmOnText;
    private TextView pmOffText;
    private TextView amLabel;
    private TextView pmLabel;

    public enum DayPeriod {
        AM,
        PM
    }

    private NumberPicker fromPicker;
    private NumberPicker toPicker;
    private ArrayList<String> amTimes;
    private ArrayList<String> pmTimes;

    private DayPeriod currentPeriod;
    /**
     * Positions in amTimes and pmTimes that the pickers show for each period; both lists have 73
     * entries, so each index lies in 0 to 72.
     */
    private int amFromIndex;
    private int amToIndex;

    private int pmFromIndex;
    private int pmToIndex;

    /**
     * Used only by loadSchedule so that only the first matching option sets each index; initViews
     * clears them before loading.
     */
    private Boolean amFromSet;
    private Boolean amToSet;

    private Boolean pmFromSet;
    private Boolean pmToSet;

    private Timer closeTimer;
    private AlertDialog savingDialog;
    private AppContext app;
    /** The entry being edited, with an empty one replaced by the default times in onCreate. */
    private String schedule;


    /**
     * Handles a new end index for the active period. If the end moves before the start, the start
     * is pulled to the same index so a window never runs backwards. For example, with the start at
     * index 30 (05:00) and the end moved to 20 (03:20), both become 03:20 and the usage shows 00hr
     * 00min.
     */
    private void onEndPickerChanged(int i) {
        if (currentPeriod == DayPeriod.AM) {
            String timeOption = amTimes.get(i);
            if (i < amFromIndex) {
                amFromIndex = i;
                fromPicker.setValue(amFromIndex);
                setAmStartTime(timeOption);
            }
            amToIndex = i;
            setAmEndTime(timeOption);
        } else if (currentPeriod == DayPeriod.PM) {
            String timeOption = pmTimes.get(i);

            if (i < pmFromIndex) {
                pmFromIndex = i;
                fromPicker.setValue(pmFromIndex);
                setPmStartTime(timeOption);
            }
            pmToIndex = i;
            setPmEndTime(timeOption);
        }
    }

    /**
     * Option strings are HH:mm, so the two split parts give hour and minute. The label uses the
     * text parts, which keep the leading zero of morning hours such as 05.
     */
    private void setAmEndTime(String timeOption) {
        String[] timeParts = timeOption.split(":");
        amEndHour = Integer.parseInt(timeParts[0]);
        amEndMinute = Integer.parseInt(timeParts[1]);
        amOffText.setText(timeParts[0] + ":" + timeParts[1]);
        updateAmUsage();
    }

    /**
     * Mirror of onEndPickerChanged: a start moved past the end pushes the end forward to the same
     * index.
     */
    private void onStartPickerChanged(int i) {
        if (currentPeriod == DayPeriod.AM) {
            String timeOption = amTimes.get(i);
            if (i > amToIndex) {
                amToIndex = i;
                toPicker.setValue(amToIndex);
                setAmEndTime(timeOption);
            }
            amFromIndex = i;
            setAmStartTime(timeOption);

        } else if (currentPeriod == DayPeriod.PM) {
            String timeOption = pmTimes.get(i);
            if (i > pmToIndex) {
                pmToIndex = i;
                toPicker.setValue(pmToIndex);
                setPmEndTime(timeOption);
            }
            pmFromIndex = i;
            setPmStartTime(timeOption);
        }
    }

    private void setAmStartTime(String timeOption) {
        String[] timeParts = timeOption.split(":");
        amStartHour = Integer.parseInt(timeParts[0]);
        amStartMinute = Integer.parseInt(timeParts[1]);
        amOnText.setText(timeParts[0] + ":" + timeParts[1]);
        updateAmUsage();
    }

    /**
     * Pads 0 to 9 with a zero so each schedule field is exactly two characters, e.g. 5 becomes 05.
     */
    private String formatTwoDigits(int number) {
        String text;
        if (number < 10)
            text = "0" + number;
        else
            text = String.valueOf(number);

        return text;
    }


    private void setPmEndTime(String timeOption) {
        String[] timeParts = timeOption.split(":");
        pmEndHour = Integer.parseInt(timeParts[0]);
        pmEndMinute = Integer.parseInt(timeParts[1]);
        // Afternoon hours are 12 to 23, so the plain number already has two digits.
        pmOffText.setText(pmEndHour + ":" + timeParts[1]);
        updatePmUsage();
    }

    /**
     * Builds the sixteen-character string that loadSchedule reads: AM start, AM end, PM start and
     * PM end, each as hour then minute. For example, 06:00 to 08:30 and 17:00 to 21:00 give
     * 0600083017002100.
     */
    private String formatSchedule() {
        String schedule = "";
        schedule += formatTwoDigits(amStartHour)
                + formatTwoDigits(amStartMinute)
                + formatTwoDigits(amEndHour)
                + formatTwoDigits(amEndMinute)
                + formatTwoDigits(pmStartHour)
                + formatTwoDigits(pmStartMinute)
                + formatTwoDigits(pmEndHour)
                + formatTwoDigits(pmEndMinute);
        return schedule;
    }

    private void setPmStartTime(String timeOption) {
        String[] timeParts = timeOption.split(":");
        pmStartHour = Integer.parseInt(timeParts[0]);
        pmStartMinute = Integer.parseInt(timeParts[1]);
        pmOnText.setText(pmStartHour + ":" + timeParts[1]);
        updatePmUsage();
    }

    /**
     * Compares minutes since midnight within each period only. Equal start and end count as valid,
     * and the AM and PM windows are not checked against each other.
     */
    private Boolean isInvalidRange() {

        Boolean invalid = false;
        int amStartTime = amStartHour * 60 + amStartMinute;
        int amEndTime = amEndHour * 60 + amEndMinute;
        int pmStartTime = pmStartHour * 60 + pmStartMinute;
        int pmEndTime = pmEndHour * 60 + pmEndMinute;

        if (amEndTime < amStartTime)
            invalid = true;
        if (pmEndTime < pmStartTime)
            invalid = true;
        return invalid;
    }

    /**
     * savingDialog is null until the first save shows it.
     */
    private void dismissSavingDialog() {
        if (savingDialog != null)
            savingDialog.cancel();
    }

    /**
     * Finds the views, resets indices and load flags, then builds the option lists, which also
     * loads the schedule. setAmActive runs last because it needs the labels found here and the
     * lists built by buildTimeOptions. It is passed null because it does not read its view
     * argument.
     */
    private void initViews() {
        fromPicker = (NumberPicker) findViewById(R.id.fromNumberPicker);
        toPicker = (NumberPicker) findViewById(R.id.toNumberPicker);
        fromPicker.setWrapSelectorWheel(false);
        toPicker.setWrapSelectorWheel(false);
        fromPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onStartPickerChanged(newVal);
            }
        });

        toPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onEndPickerChanged(newVal);
            }
        });

        LinearLayout amView = (LinearLayout) findViewById(R.id.amView);
        amLabel = (TextView) findViewById(R.id.amLabel);
        amUsage = (TextView) findViewById(R.id.amUsage);
        amOnText = (TextView) findViewById(R.id.amOnTextView);
        amOffText = (TextView) findViewById(R.id.amOffTextView);

        LinearLayout pmView = (LinearLayout) findViewById(R.id.pmView);
        pmLabel = (TextView) findViewById(R.id.pmLabel);
        pmUsage = (TextView) findViewById(R.id.pmUsage);
        pmOnText = (TextView) findViewById(R.id.pmOnTextView);
        pmOffText = (TextView) findViewById(R.id.pmOffTextView);
        currentPeriod = DayPeriod.AM;
        amFromIndex = 0;
        amToIndex = 0;
        pmFromIndex = 0;
        pmToIndex = 0;

        amFromSet = false;
        amToSet = false;

        pmFromSet = false;
        pmToSet = false;

        buildTimeOptions();
        setAmActive(null);

    }

    /**
     * Moves both pickers to the stored indices of the active period. Callers set the picker range
     * with updatePickerValues first, so the index falls inside it.
     */
    private void syncPickers() {
        if (currentPeriod == DayPeriod.AM) {
            fromPicker.setValue(amFromIndex);
            toPicker.setValue(amToIndex);
        } else if (currentPeriod == DayPeriod.PM) {
            fromPicker.setValue(pmFromIndex);
            toPicker.setValue(pmToIndex);
        }
    }

    /**
     * Shows the AM window length. The difference in minutes goes through formatTime, and the first
     * two pieces are shown as hours and minutes. For example, 06:00 to 08:30 is 150 minutes, which
     * gives 0230 and 02hr 30min. A negative difference shows dashes instead.
     */
    private void updateAmUsage() {
        int startTime = amStartHour * 60 + amStartMinute;
        int endTime = amEndHour * 60 + amEndMinute;
        int diff = endTime - startTime;
        String timeString = formatTime(diff);
        String[] tiemParts = AppUtils.splitPairs(timeString, 2);

        if (diff < 0) {
            amUsage.setText("--hr --min");
        } else {
            amUsage.setText(tiemParts[0] + "hr " + tiemParts[1] + "min");
        }
    }

    /**
     * Gives both pickers the range 0 to 72 of the active period's list, with the option strings as
     * labels, so a picker value is an index into amTimes or pmTimes.
     */
    private void updatePickerValues() {
        if (currentPeriod == DayPeriod.AM) {
            String[] pickerValues = amTimes.toArray(new String[this.amTimes.size()]);
            fromPicker.setMinValue(0);
            fromPicker.setMaxValue(pickerValues.length - 1);
            fromPicker.setDisplayedValues(pickerValues);
            toPicker.setMinValue(0);
            toPicker.setMaxValue(pickerValues.length - 1);
            toPicker.setDisplayedValues(pickerValues);
        } else if (currentPeriod == DayPeriod.PM) {
            String[] pickerValues = pmTimes.toArray(new String[this.pmTimes.size()]);
            fromPicker.setMinValue(0);
            fromPicker.setMaxValue(pickerValues.length - 1);
            fromPicker.setDisplayedValues(pickerValues);
            toPicker.setMinValue(0);
            toPicker.setMaxValue(pickerValues.length - 1);
            toPicker.setDisplayedValues(pickerValues);
        }
    }

    /**
     * Same calculation as updateAmUsage, for the PM window.
     */
    private void updatePmUsage() {
        int startTime = pmStartHour * 60 + pmStartMinute;
        int endTime = pmEndHour * 60 + pmEndMinute;
        int diff = endTime - startTime;
        String timeString = formatTime(diff);
        String[] tiemParts = AppUtils.splitPairs(timeString, 2);

        if (diff < 0) {
            pmUsage.setText("--hr --min");
        } else {
            pmUsage.setText(tiemParts[0] + "hr " + tiemParts[1] + "min");
        }
    }

    /**
     * The local hour and minute variables here shadow the fields of the same name. The fields
     * change only when a matching option is passed to a setter, so a time with no matching option
     * leaves them at their previous values.
     */
    private void loadSchedule() {
        // The schedule string holds eight two-digit fields: AM on/off and PM on/off as hour and minute
        String[] parts = AppUtils.splitPairs(schedule, 2);
        List<String> scheduleList = new ArrayList<>(Arrays.asList(parts));

        int amStartHour = Integer.parseInt(scheduleList.get(0));
        int amStartMinute = Integer.parseInt(scheduleList.get(1));
        int amEndHour = Integer.parseInt(scheduleList.get(2));
        int amEndMinute = Integer.parseInt(scheduleList.get(3));
        int pmStartHour = Integer.parseInt(scheduleList.get(4));
        int pmStartMinute = Integer.parseInt(scheduleList.get(5));
        int pmEndHour = Integer.parseInt(scheduleList.get(6));
        int pmEndMinute = Integer.parseInt(scheduleList.get(7));

        // A time off the ten-minute grid snaps up to the next option: 06:05 is 365 minutes, and
        // the first option at or past it is 06:10, index 37. The default end of 11:59 is 719
        // minutes and 11:50 is only 710, so it matches the last entry, index 72.
        for (int i = 0; i < amTimes.size(); i++) {
            String time = amTimes.get(i);
            String[] timeParts = time.split(":");
            List<String> list = new ArrayList<>(Arrays.asList(timeParts));
            int hour = Integer.parseInt(list.get(0));
            int minute = Integer.parseInt(list.get(1));

            // The first option whose time of day reaches the loaded time becomes the index. If
            // none matches, the index stays 0.
            if (hour * 60 + minute >= amStartHour * 60 + amStartMinute && amFromSet == false) {
                amFromSet = true;
                amFromIndex = i;

                setAmStartTime(time);
            }

            if (hour * 60 + minute >= amEndHour * 60 + amEndMinute && amToSet == false) {
                amToSet = true;

                amToIndex = i;

                setAmEndTime(time);
            }
        }

        // PM options start at 12:00, so index 0 is 720 minutes, and the default end of 23:59
        // matches only the last entry, index 72.
        for (int i = 0; i < pmTimes.size(); i++) {
            String time = pmTimes.get(i);
            String[] timeParts = time.split(":");
            List<String> list = new ArrayList<>(Arrays.asList(timeParts));
            int hour = Integer.parseInt(list.get(0));
            int minute = Integer.parseInt(list.get(1));

            if (hour * 60 + minute >= pmStartHour * 60 + pmStartMinute && pmFromSet == false) {
                pmFromSet = true;
                pmFromIndex = i;
                setPmStartTime(time);
            }

            if (hour * 60 + minute >= pmEndHour * 60 + pmEndMinute && pmToSet == false) {
                pmToSet = true;
                pmToIndex = i;
                setPmEndTime(time);
            }

        }
        // Applies the loaded indices to the pickers; currentPeriod is AM here, as set by
        // initViews.
        syncPickers();
    }

    /**
     * Builds 72 ten-minute options per period plus a closing 11:59 or 23:59, 73 entries each, so a
     * window can end at the last minute of its half of the day. The loading that follows relies on
     * currentPeriod, the indices and the flags that initViews has just reset.
     */
    private void buildTimeOptions() {
        ArrayList<String> minutes = new ArrayList<String>();
        minutes.add("00");
        minutes.add("10");
        minutes.add("20");
        minutes.add("30");
        minutes.add("40");
        minutes.add("50");

        this.amTimes = new ArrayList<String>();
        for (int hour = 0; hour < 12; hour++) {
            for (int minutesIndex = 0; minutesIndex < minutes.size(); minutesIndex++) {
                String hourString;
                if (hour < 10)
                    hourString = "0" + hour;
                else
                    hourString = String.valueOf(hour);

                this.amTimes.add(hourString + ":" + minutes.get(minutesIndex));
            }
        }

        this.amTimes.add("11:59");

        this.pmTimes = new ArrayList<String>();
        for (int hour = 12; hour < 24; hour++) {
            for (int minutesIndex = 0; minutesIndex < minutes.size(); minutesIndex++) {
                String hourString;
                if (hour < 10)
                    hourString = "0" + hour;
                else
                    hourString = String.valueOf(hour);

                this.pmTimes.add(hourString + ":" + minutes.get(minutesIndex));
            }
        }

        this.pmTimes.add("23:59");

        updatePickerValues();
        loadSchedule();
        syncPickers();
    }

    /**
     * Shown when an update fails; the screen stays open, and because saving was cleared the user
     * can try again.
     */
    private void showSaveFailedDialog() {
        dismissSavingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
        builder.setMessage(R.string.dialog_fail_schedule_message);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // Create the dialog and show it
        builder.create().show();
    }

    /**
     * Used when the geyser has no state to edit; closing the dialog finishes the activity.
     */
    private void showSaveFailedAndExit() {
        dismissSavingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
        builder.setMessage(R.string.dialog_fail_schedule_message);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        // Create the dialog and show it
        builder.create().show();
    }

    /**
     * Shown when a window ends before it starts; nothing is sent.
     */
    private void showInvalidTimeDialog() {
        dismissSavingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SNAlert);
        builder.setMessage(R.string.dialog_inavalid_time_message);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // Create the dialog and show it
        builder.create().show();
    }


    /**
     * Kept in savingDialog so that dismissSavingDialog and the success path can close it.
     */
    private void showSavingDialog() {
        savingDialog = AppUtils.createProgressDialog(GeyserScheduleEditorActivity.this, getLayoutInflater(),
                "Saving", "Saving your schedule...", 0, true);
        savingDialog.show();
    }


    /**
     * Turns a minute count into four digits, hours then minutes. Within one period the difference
     * is at most 719 minutes: 00:00 to 11:59 gives 11 hours 59 minutes, which is 1159. A zero
     * difference gives 0000.
     */
    public String formatTime(int min) {
        int trueMin = min % (60 * 24);
        int hours = trueMin / 60;
        int minutes = trueMin % 60;
        String hourString = String.valueOf(hours);
        if (hours < 10)
            hourString = "0" + hours;
        else if (hours >= 12) {
            hours -= 12;
            hourString = "0" + hours;
        }

        String minuteString = String.valueOf(minutes);

        if (minutes < 10)
            minuteString = "0" + minutes;

        return hourString + minuteString;
    }

    /**
     * Success callback. After a toast the screen stays up for 1500 ms. The timer thread then
     * clears saving, closes the saving dialog on the UI thread (where view calls must run), stops
     * the timer and finishes the activity.
     */
    @Override
    public void onSharingEvent(Device device, Object result) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), "Success, your geyser schedule was saved.", duration);
        toast.show();

        AppUtils.dismissDialog(savingDialog);
        closeTimer = new Timer();

        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                saving = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        savingDialog.cancel();

                    }
                });
                closeTimer.cancel();
                finish();
            }
        };
        closeTimer.schedule(tt, 1500);
    }

    /**
     * Intermediate updates need no handling on this screen.
     */
    @Override
    public void onSharingUpdate(Device device, Object result, String action) {

    }

    /**
     * Failure callback; clearing saving lets the user retry from the same screen.
     */
    @Override
    public void onSharingFailed(DeviceError error, String action) {
        saving = false;
        showSaveFailedDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_geyser_set_schedule);


        // permitAll drops the StrictMode thread-policy checks for this thread, so blocking work on
        // the main thread, such as network access, is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        scheduleIndex = getIntent().getIntExtra(SCHEDULE_DAY, 0);
        saving = false;
        app = (AppContext) getApplication();
        // Records this activity in the shared AppContext.
        app.currentActivity = this;
        geyser = app.selectedGeyser;
        setTitle(AppUtils.getScheduleTitle(scheduleIndex));

        // The entry must hold sixteen digits, because loadSchedule splits it into eight two-digit
        // fields.
        schedule = geyser.getState().getSchedule().get(scheduleIndex);

        // An empty schedule falls back to the default on/off times
        if (schedule.equalsIgnoreCase("0000000000000000"))
            schedule = "0000115912002359";

        ScheduleParser scheduleParser = new ScheduleParser();
        scheduleParser.parse(schedule);

        // Must run after schedule is set, since initViews loads it into the pickers.
        initViews();

    }

    /**
     * Copies the edited window pair into all seven entries and sends the whole list. An invalid
     * range stops before anything is built or sent.
     */
    public void saveAllTapped(View view) {
        if (isInvalidRange()) {
            showInvalidTimeDialog();
            return;
        }
        String schedule = formatSchedule();

        ArrayList<String> newSchedule = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            newSchedule.add(schedule);
        }

        // The saving flag stops a second request while one is pending.
        if (!saving) {
            saving = true;
            showSavingDialog();
            geyser.updateSchedule(newSchedule, this);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("change_schedule", null);

        }
    }

    /**
     * Replaces only the entry at scheduleIndex in the geyser's current schedule list and sends
     * that list. Without a state there is no list to update, so a failure dialog is shown, and
     * closing it leaves the screen.
     */
    public void saveTapped(View view) {
        if (isInvalidRange()) {
            showInvalidTimeDialog();
            return;
        }

        if (geyser.getState() != null) {
            ArrayList<String> newSchedule = geyser.getState().getSchedule();
            String schedule = formatSchedule();
            newSchedule.set(scheduleIndex, schedule);
            if (!saving) {
                saving = true;
                geyser.updateSchedule(newSchedule, this);
                showSavingDialog();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent("change_schedule", null);
            }
        } else {
            showSaveFailedAndExit();
        }
    }

    /**
     * Highlights the AM labels, dims the PM ones and points the shared pickers at the AM list.
     * updatePickerValues runs before syncPickers so the stored indices are applied to the right
     * range.
     */
    public void setAmActive(View view) {
        amLabel.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        amUsage.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        amOnText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        amOffText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));

        pmLabel.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        pmUsage.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        pmOnText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        pmOffText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        currentPeriod = DayPeriod.AM;
        updatePickerValues();
        syncPickers();
    }

    /**
     * Mirror of setAmActive for the PM window.
     */
    public void setPmActive(View view) {
        amLabel.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        amUsage.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        amOnText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));
        amOffText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNLightGray));

        pmLabel.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        pmUsage.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        pmOnText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        pmOffText.setTextColor(ContextCompat.getColor(GeyserScheduleEditorActivity.this, R.color.SNmain));
        currentPeriod = DayPeriod.PM;
        updatePickerValues();
        syncPickers();
    }
}
