/*
 * Supplies the rows of a device's share list from a list of AccountStub. getItemViewType picks
 * heading or person by whether the last name is null. getView then fills either the heading layout
 * with the upper-cased first name, or the share layout with a pending label or the full name.
 */
package com.quameto.smartgeyser.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Models.AccountStub;

import java.util.ArrayList;

/**
 * Rows of a device's share list: heading stubs (an AccountStub with only a first name, such as
 * "owner" or "co-owner") have view type 1; accounts and pending invites (last name
 * SnnClient.PENDING_INVITE, first name the invited number) have view type 0. The rows are read
 * from the public items field, so callers may replace it and call notifyDataSetChanged. The
 * resource passed to the constructor is not used.
 */
public class ShareListAdapter extends BaseAdapter {

    public ArrayList<AccountStub> items;
    private final LayoutInflater inflater;

    public ShareListAdapter(Context context, int resource, ArrayList<AccountStub> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Same result as getItem; reads the current items list.
     */
    public AccountStub getAccount(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AccountStub getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null last name marks a heading, so view type 0 rows always reach getView with a
        // non-null last name.
        return items.get(position).getLastName() == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountStub account = items.get(position);
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_settings_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.settingsHeaderTitle)).setText(account.getFirstName().toUpperCase());
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_share, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.shareName);
        TextView detailView = (TextView) convertView.findViewById(R.id.shareDetail);
        // Case-insensitive, so any casing of the pending marker counts as a pending invite; the
        // detail line then shows the SnnClient constant, not the stored text.
        if (account.getLastName().equalsIgnoreCase(SnnClient.PENDING_INVITE)) {
            nameView.setText(account.getFirstName());
            detailView.setText(SnnClient.PENDING_INVITE);
            detailView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText(account.getFirstName() + " " + account.getLastName());
            // Hidden explicitly because a reused row may have been a pending invite with the
            // detail shown.
            detailView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
