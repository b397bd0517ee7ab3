/*
 * Lists seven day tiles, each with a title and two lines for the morning and afternoon heating
 * windows of the selected geyser. onCreateView inflates the seven tiles once. onResume calls
 * refresh, which copies the schedule list from the geyser's status, and then updateViews, which
 * maps tile i to schedule entry i. Both methods are public, so a caller that learns of a new
 * status can repeat the same pair. updateViews does nothing before the view exists.
 */
package com.quameto.smartgeyser.geysers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Days;
import com.quameto.snframework.DeviceInfo;

import java.util.ArrayList;

/**
 * SCHEDULE tab: the morning and afternoon heating windows of each of the seven days of the geyser
 * in appContext.selectedGeyser. Each day is a tile whose android:onClick (showScheduleFragment, in
 * GeyserDetailTabActivity) opens the schedule editor.
 */
public class ScheduleFragment extends Fragment {

    private static final String EMPTY_ENTRY = "0000000000000000";

    private AppContext appContext;
    private LinearLayout daysContainer;
    /**
     * Starts empty, so before any status arrives every tile shows "AM --" and "PM --". refresh
     * replaces it only when the geyser has a status.
     */
    private ArrayList<String> schedule = new ArrayList<String>();

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    /**
     * "05:30 - 07:00" for the window whose four digit pairs start at first, from a 16-digit entry
     * split into pairs.
     */
    static String formatWindow(String[] pairs, int first) {
        // Example: pairs {"05","30","07","00","16","00","18","00"} with first 0 gives "05:30 -
        // 07:00", and with first 4 gives "16:00 - 18:00". The array must reach index first + 3.
        return pairs[first] + ":" + pairs[first + 1] + " - " + pairs[first + 2] + ":" + pairs[first + 3];
    }

    /**
     * The two lines shown for one day's entry: AM window and PM window.
     */
    static String[] describeEntry(String entry) {
        // A missing or shorter entry cannot fill two four-pair windows, so it shows dashes rather
        // than indexing past the pairs.
        if (entry == null || entry.length() < 16) {
            return new String[]{"AM --", "PM --"};
        }
        if (entry.equals(EMPTY_ENTRY)) {
            return new String[]{"AM off", "PM off"};
        }
        String[] pairs = AppUtils.splitPairs(entry, 2);
        return new String[]{"AM " + formatWindow(pairs, 0), "PM " + formatWindow(pairs, 4)};
    }

    /**
     * Reads the schedule again from the geyser held by the application.
     */
    public void refresh() {
        DeviceInfo geyser = appContext.selectedGeyser;
        if (geyser.getState() != null) {
            schedule = geyser.getState().getSchedule();
        }
    }

    /**
     * Shows the schedule last read by refresh.
     */
    public void updateViews() {
        if (daysContainer == null) {
            return;
        }
        // The tile whose index equals Days.currentDay() is bolded. Every other tile is set back to
        // normal because the same tiles are redrawn on each call.
        int today = Days.currentDay();
        for (int i = 0; i < daysContainer.getChildCount(); i++) {
            View row = daysContainer.getChildAt(i);
            TextView dayView = (TextView) row.findViewById(R.id.scheduleDayTitle);
            TextView amView = (TextView) row.findViewById(R.id.scheduleDayAm);
            TextView pmView = (TextView) row.findViewById(R.id.scheduleDayPm);

            // Tiles past the end of the list get null and so show dashes.
            String[] lines = describeEntry(i < schedule.size() ? schedule.get(i) : null);
            dayView.setText(AppUtils.getScheduleTitle(i));
            dayView.setTypeface(null, i == today ? Typeface.BOLD : Typeface.NORMAL);
            amView.setText(lines[0]);
            pmView.setText(lines[1]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        daysContainer = (LinearLayout) view.findViewById(R.id.scheduleDays);
        // Seven tiles are appended to daysContainer (attach true), matching the seven daily
        // entries that updateViews reads by index.
        for (int i = 0; i < 7; i++) {
            inflater.inflate(R.layout.list_item_schedule_day, daysContainer, true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        updateViews();
    }
}
