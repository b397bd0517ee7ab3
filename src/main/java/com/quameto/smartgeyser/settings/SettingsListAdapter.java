/*
 * Supplies the rows of the main settings ListView straight from a list of framework Setting
 * objects, with two view types. isHeader rows use the heading layout shared with SettingsAdapter,
 * and all others use the plain row layout. Only the title is shown, and the list is read on every
 * call, so changes to it appear after notifyDataSetChanged.
 */
package com.quameto.smartgeyser.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.snframework.Setting;

import java.util.ArrayList;

/**
 * Rows of the main settings list: header Settings (isHeader) as headings, the others by title.
 * The resource passed to the constructor is not used; headings and rows have their own layouts.
 */
public class SettingsListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Setting> settings;

    public SettingsListAdapter(Context context, int resource, ArrayList<Setting> settings) {
        this.inflater = LayoutInflater.from(context);
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Setting getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values of getItemViewType, 0 for rows and 1 for headings, so recycled
        // views keep the right layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return settings.get(position).isHeader ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Setting setting = settings.get(position);
        // Branches on isHeader just as getItemViewType does, so the recycled convertView matches
        // the layout this branch fills.
        if (setting.isHeader) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_settings_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.settingsHeaderTitle)).setText(setting.title);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_settings_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.settingsRowTitle)).setText(setting.title);
        }
        return convertView;
    }
}
