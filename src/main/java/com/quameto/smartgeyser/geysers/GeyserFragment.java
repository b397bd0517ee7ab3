/*
 * Fills the GEYSER tab from appContext.selectedGeyser whenever refresh runs: onResume calls it,
 * and it is public for other callers. statusText ranks connection before faults. With no status
 * message, the fields are blanked and nothing more is read. Otherwise the temperatures, energy,
 * today's schedule entry and the holiday line are formatted from the state, all with Locale.US
 * numbers.
 */
package com.quameto.smartgeyser.geysers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Days;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;
import com.quameto.snframework.Models.GeyserStatusMessage;

import java.util.ArrayList;
import java.util.Locale;

/**
 * GEYSER tab: the state of the geyser in appContext.selectedGeyser. Its tiles have TransitionDrawable
 * backgrounds and android:onClick handlers in GeyserDetailTabActivity (showTempFragment,
 * showAnalyticsFragment, showScheduleDayFragment, showScheduleFragment, switchOffTapped).
 */
public class GeyserFragment extends Fragment {

    private AppContext appContext;

    public static GeyserFragment newInstance() {
        return new GeyserFragment();
    }

    private static String formatTemperature(Double degrees) {
        // Rounds to whole degrees: 63.4 gives "63°C", and a missing reading gives "--".
        return degrees == null ? "--" : String.format(Locale.US, "%.0f\u00B0C", degrees);
    }

    private String statusText(DeviceInfo geyser) {
        // Checked first, so a disconnected geyser never shows a fault title, even when it has one.
        if (!geyser.isConnected()) {
            return getString(R.string.views_geyser_not_connected);
        }
        GeyserFaultMetadataItem fault = geyser.getFaultItem();
        if (fault != null) {
            return fault.getTitle();
        }
        return getString(R.string.views_geyser_connected);
    }

    /**
     * Shows the geyser held by the application. Does nothing while the fragment has no view.
     */
    public void refresh() {
        View view = getView();
        if (view == null) {
            return;
        }
        DeviceInfo geyser = appContext.selectedGeyser;
        GeyserStatusMessage state = geyser.getState();

        ((TextView) view.findViewById(R.id.geyserStatusText)).setText(statusText(geyser));

        TextView waterTemp = (TextView) view.findViewById(R.id.waterTempText);
        TextView setPoint = (TextView) view.findViewById(R.id.setPointText);
        TextView energy = (TextView) view.findViewById(R.id.energyText);
        TextView today = (TextView) view.findViewById(R.id.todayScheduleText);
        TextView holiday = (TextView) view.findViewById(R.id.scheduleStatusText);

        // Every field is reset, so no value from an earlier geyser or reading stays on screen.
        if (state == null) {
            waterTemp.setText("--");
            setPoint.setText("");
            energy.setText("--");
            today.setText("");
            holiday.setText("");
            return;
        }

        waterTemp.setText(formatTemperature(state.getWaterTemperatureInternal()));
        setPoint.setText(getString(R.string.views_geyser_set_to, formatTemperature(state.getSetPointTemperature())));
        // One decimal place: 12.34 gives "12.3 kWh".
        energy.setText(state.getEnergy() == null ? "--" : String.format(Locale.US, "%.1f kWh", state.getEnergy()));

        ArrayList<String> schedule = state.getSchedule();
        int day = Days.currentDay();
        // Days.currentDay indexes the weekday list, with 0 for Monday. A list too short for that
        // index passes null to describeEntry, whose result must hold at least two lines because
        // both are read below.
        String[] lines = ScheduleFragment.describeEntry(day < schedule.size() ? schedule.get(day) : null);
        today.setText(lines[0] + "\n" + lines[1]);

        // Boolean.TRUE.equals treats a null holiday flag as off; a holiday with no end date shows
        // the edit-schedule prompt instead.
        if (Boolean.TRUE.equals(state.getHoliday()) && state.getHolidayEnd() != null) {
            holiday.setText(getString(R.string.views_geyser_off_until, state.getHolidayEnd().toString()));
        } else {
            holiday.setText(R.string.views_geyser_edit_schedule);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geyser, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
