/*
 * Shows four temperatures of the selected geyser (set point, internal and external water, and
 * ambient) as whole degrees Celsius. The fragment inflates its layout once and fills the four
 * texts again on every onResume from the geyser's latest status message, so returning to the
 * screen picks up newer readings. When no status exists yet, the layout's own texts stay. The
 * activity only sets its title and adds the fragment as its whole content.
 */
package com.quameto.smartgeyser.geysers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Models.GeyserStatusMessage;

import java.util.Locale;

/**
 * The temperatures of the geyser in appContext.selectedGeyser. GeyserDetailTabActivity shows them
 * as its TEMP tab through newInstance(); GeyserTempActivity starts this activity, which hosts the
 * same fragment.
 */
public class GeyserTempSettingsActivity extends AppCompatActivity {

    public static Fragment newInstance() {
        return new TempSettingsFragment();
    }

    public static class TempSettingsFragment extends Fragment {

        private static String formatTemperature(Double degrees) {
            // A null reading shows "--". Otherwise the value is rounded to no decimals with US
            // digits, so 57.6 becomes "58°C".
            return degrees == null ? "--" : String.format(Locale.US, "%.0f\u00B0C", degrees);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_geyser_temp_settings, container, false);
        }

        @Override
        public void onResume() {
            super.onResume();
            AppContext appContext = (AppContext) getActivity().getApplication();
            GeyserStatusMessage state = appContext.selectedGeyser.getState();
            // With no status yet the method returns before getView is touched, leaving whatever
            // texts the layout holds.
            if (state == null) {
                return;
            }
            View view = getView();
            ((TextView) view.findViewById(R.id.setPointTemperatureText)).setText(formatTemperature(state.getSetPointTemperature()));
            ((TextView) view.findViewById(R.id.internalTemperatureText)).setText(formatTemperature(state.getWaterTemperatureInternal()));
            ((TextView) view.findViewById(R.id.externalTemperatureText)).setText(formatTemperature(state.getWaterTemperatureExternal()));
            ((TextView) view.findViewById(R.id.ambientTemperatureText)).setText(formatTemperature(state.getAmbientTemperature()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.views_temp_title);
        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // here would stack a second copy over android.R.id.content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, newInstance()).commit();
        }
    }
}
