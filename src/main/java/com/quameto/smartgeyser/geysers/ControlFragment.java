/*
 * Shows one energy figure for the selected geyser, chosen by two flags: showPrevious picks
 * state.getLastEnergy over getEnergy, and showRand turns kWh into a cost at RAND_PER_KWH. Each
 * button handler changes a flag and calls refresh, which rereads appContext.selectedGeyser, so the
 * view shows the geyser the application holds at that moment. onResume also calls refresh.
 * appContext is set in onCreate, so refresh relies on the fragment having been created.
 */
package com.quameto.smartgeyser.geysers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Models.GeyserStatusMessage;

import java.util.Locale;

/**
 * ANALYTICS tab: the energy the geyser in appContext.selectedGeyser used in the current period
 * (energy) or the previous one (lastEnergy), in kWh or as an estimated cost in Rand. Its buttons'
 * android:onClick handlers are in GeyserDetailTabActivity, which forwards them here.
 */
public class ControlFragment extends Fragment {

    /** Flat tariff for the Rand estimate; the info alert states it. */
    private static final double RAND_PER_KWH = 2.50;

    private AppContext appContext;
    /**
     * Both flags start false, so a new fragment opens on the current period in kWh.
     */
    private boolean showPrevious = false;
    private boolean showRand = false;

    public static ControlFragment newInstance() {
        return new ControlFragment();
    }

    /**
     * Shows the chosen period and unit. Does nothing while the fragment has no view.
     */
    public void refresh() {
        View view = getView();
        if (view == null) {
            return;
        }
        // selectedGeyser must be set; only its state may be null.
        GeyserStatusMessage state = appContext.selectedGeyser.getState();
        Double kwh = null;
        if (state != null) {
            kwh = showPrevious ? state.getLastEnergy() : state.getEnergy();
        }

        ((TextView) view.findViewById(R.id.periodLabel)).setText(showPrevious
                ? R.string.views_analytics_previous : R.string.views_analytics_current);

        TextView valueView = (TextView) view.findViewById(R.id.energyValue);
        TextView unitView = (TextView) view.findViewById(R.id.energyUnit);
        // No state or no reading shows "--", but the labels and buttons below are still updated.
        if (kwh == null) {
            valueView.setText("--");
        } else if (showRand) {
            // Locale.US keeps a decimal point on any device: a reading of 12.0 gives "R 30.00"
            // here and "12.0" in kWh.
            valueView.setText(String.format(Locale.US, "R %.2f", kwh * RAND_PER_KWH));
        } else {
            valueView.setText(String.format(Locale.US, "%.1f", kwh));
        }
        unitView.setText(showRand ? R.string.views_analytics_estimated_cost : R.string.views_analytics_kwh);

        // Exactly one of the two buttons is enabled: earlier moves to the previous period, and
        // only later can return from it.
        view.findViewById(R.id.earlierButton).setEnabled(!showPrevious);
        view.findViewById(R.id.laterButton).setEnabled(showPrevious);
        ((Button) view.findViewById(R.id.unitToggle)).setText(showRand
                ? R.string.views_analytics_show_kwh : R.string.views_analytics_show_rand);
    }

    public void leftButtonTapped(View view) {
        showPrevious = true;
        refresh();
    }

    public void rightButtonTapped(View view) {
        showPrevious = false;
        refresh();
    }

    public void toggleTapped(View view) {
        showRand = !showRand;
        refresh();
    }

    public void showRandInfoAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SNAlert);
        builder.setTitle(R.string.views_analytics_rand_title);
        // The tariff is formatted the same way as the cost, so the message shows 2.50.
        builder.setMessage(getString(R.string.views_analytics_rand_message, String.format(Locale.US, "%.2f", RAND_PER_KWH)));
        builder.setPositiveButton("Close", null);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_control, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
