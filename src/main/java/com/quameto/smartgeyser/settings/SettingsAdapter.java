/*
 * Supplies the rows of a device settings ListView from a list of SettingsItem. getItemViewType
 * sorts each item into heading (1), switch (2) or plain row (0), and getView inflates or reuses
 * the layout for that kind and fills it. A switch row writes the user's choice back into its item
 * before reporting it to the SettingsListener, so a later redraw of the row shows the new state.
 */
package com.quameto.smartgeyser.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quameto.smartgeyser.R;

import java.util.ArrayList;

/**
 * Draws SettingsItem rows: headings, plain rows (greyed when not enabled) and switch rows. The
 * list is read from the public items field, so callers may replace it and call
 * notifyDataSetChanged. The resource passed to the constructor is not used; each row type has its
 * own layout.
 */
public class SettingsAdapter extends BaseAdapter {

    /**
     * Read on every call, so changes to the list show after notifyDataSetChanged; it must not be
     * null.
     */
    public ArrayList<SettingsItem> items;
    private final LayoutInflater inflater;
    /**
     * Called on every switch change made by the user, so switch rows need it set.
     */
    private final SettingsListener listener;

    public SettingsAdapter(Context context, int resource, ArrayList<SettingsItem> items, SettingsListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType returns, since ListView keeps a separate
        // pool of recycled views per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        SettingsItem item = items.get(position);
        // The heading test comes first, so a type 1 item is drawn as a heading even when its
        // controlType is SWITCH.
        if (item.type == 1) {
            return 1;
        }
        return item.controlType == SettingsItem.ControlType.SWITCH ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingsItem item = items.get(position);
        int viewType = getItemViewType(position);

        // ListView only hands back a convertView from the pool of the same view type, so a reused
        // view always has the layout this branch fills.
        if (viewType == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_settings_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.settingsHeaderTitle)).setText(item.title);
        } else if (viewType == 2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_settings_switch, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.settingsSwitchTitle)).setText(item.title);
            Switch settingSwitch = (Switch) convertView.findViewById(R.id.settingsSwitch);
            // The old listener goes first, so setting the state of a reused row reports nothing.
            settingSwitch.setOnCheckedChangeListener(null);
            settingSwitch.setChecked(item.checked);
            // The item is captured per bind, and the listener is replaced on every bind, so a
            // reused row always reports for the item it now shows.
            settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updated before the listener runs, so the item already holds the new value if
                    // the listener reads it or the list is redrawn.
                    item.checked = isChecked;
                    listener.onSettingChanged(isChecked, item.title);
                }
            });
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_settings_row, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.settingsRowTitle);
            title.setText(item.title);
            // Only plain rows use enabled; switch rows and headings ignore it.
            title.setEnabled(item.enabled);
        }
        return convertView;
    }
}
