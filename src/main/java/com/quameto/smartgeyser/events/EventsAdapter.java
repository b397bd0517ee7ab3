/*
 * Binds DeviceEvent rows for a RecyclerView. Each bind looks up the title through titleFor,
 * formats the timestamp with AppUtils.formatTimestamp and picks a marker color by event type.
 * Titles come from the metadata JSON, keyed by the event name after
 * EventsFragment.normalizeEventName, so metadata keys must use that normalized form.
 */
package com.quameto.smartgeyser.events;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.Models.DeviceEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Rows of the events list: the metadata title of each event (its raw name when the metadata has
 * no entry), its time, and a fault or action marker. A tap goes to the listener. events and
 * metadata are public so the fragment can replace them and call notifyDataSetChanged.
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    public ArrayList<DeviceEvent> events;
    public JSONObject metadata;
    private final EventsFragment.OnEventSelectedListener listener;
    /**
     * Used only as the context for resolving marker colors.
     */
    private final AppContext appContext;

    public EventsAdapter(ArrayList<DeviceEvent> events, EventsFragment.OnEventSelectedListener listener, AppContext appContext, JSONObject metadata) {
        this.events = events;
        this.listener = listener;
        this.appContext = appContext;
        this.metadata = metadata;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View marker;
        final TextView titleView;
        final TextView timeView;
        /**
         * Set on each bind, so the click listener, also created per bind, reports the event now
         * shown in this reused row.
         */
        DeviceEvent event;

        ViewHolder(View view) {
            super(view);
            marker = view.findViewById(R.id.eventMarker);
            titleView = (TextView) view.findViewById(R.id.eventTitle);
            timeView = (TextView) view.findViewById(R.id.eventTime);
        }
    }

    private String titleFor(DeviceEvent event) {
        String key = EventsFragment.normalizeEventName(event.eventName);
        // A null metadata or a missing key falls back to the raw name.
        if (metadata != null && metadata.has(key)) {
            try {
                return metadata.getJSONObject(key).getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return event.eventName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_eventitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.event = events.get(position);
        holder.titleView.setText(titleFor(holder.event));
        // BigDecimal.valueOf always yields a value, so the empty-string case of formatTimestamp
        // does not arise here.
        holder.timeView.setText(AppUtils.formatTimestamp(BigDecimal.valueOf(holder.event.eventTimeStamp)));

        // Only FAULT events get the fault color; every other type shares the primary color.
        int color = holder.event.eventType == DeviceEvent.EventType.FAULT ? R.color.views_fault : R.color.views_primary;
        holder.marker.setBackgroundColor(ContextCompat.getColor(appContext, color));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEventSelected(holder.event);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the current events field, so a replaced list takes effect only after
        // notifyDataSetChanged.
        return events.size();
    }
}
