/*
 * Hosts the events fragment for one device. It reads the serial number, type and device name from
 * the launching intent, parses event metadata from the stored EVENTS_METADATA preference, and
 * hands all of these to the fragment found in its layout. When the fragment reports a selected
 * event, it looks up the event's normalized name in the metadata and asks the fragment to show the
 * title and description with a formatted time.
 */
package com.quameto.smartgeyser.events;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Models.DeviceEvent;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsListActivity extends AppCompatActivity implements EventsFragment.OnEventSelectedListener {

    String deviceName;
    String serialNumber;
    String filterType;
    private JSONObject metadata;
    private EventsFragment eventsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_list);
        getSupportActionBar().setElevation(0.0F);
        // Runs before the fragment fields are set, so the fragment receives the parsed metadata.
        // Invalid JSON leaves metadata null, and selections then show nothing.
        loadMetadata();

        serialNumber = getIntent().getStringExtra("snn");
        filterType = getIntent().getStringExtra("type");
        deviceName = getIntent().getStringExtra("deviceName");
        if (deviceName != null) {
            setTitle(deviceName);
        }
        eventsFragment = (EventsFragment) this.getSupportFragmentManager().findFragmentById(R.id.events_fragment);
        eventsFragment.serialNumber = serialNumber;
        eventsFragment.filterType = filterType;
        eventsFragment.deviceName = deviceName;
        eventsFragment.metadata = metadata;
    }

    private void loadMetadata() {
        try {
            String eventsMetadata = ((AppContext)getApplication()).getPreference("EVENTS_METADATA");
            metadata = new JSONObject(eventsMetadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventSelected(DeviceEvent event) {
        JSONObject details = null;

        // Events whose normalized name has no metadata entry are ignored, and a missing title or
        // description key is logged with nothing shown.
        if (metadata != null) {
            String name = EventsFragment.normalizeEventName(event.eventName);
            if (metadata.has(name)) {
                try {
                    details = metadata.getJSONObject(name);
                    String time = AppUtils.formatTimestamp(BigDecimal.valueOf(event.eventTimeStamp));
                    eventsFragment.showEventDetails(details.getString("title"), details.getString("description"), time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
