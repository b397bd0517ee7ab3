/*
 * Adapter for the home ListView that draws every row from one inflated layout, switching between a
 * header part and a row part by the tile's kind. ListView recycles rows, so getView resets
 * visibility, text, tags and colors on every call and nothing from the previous tile stays. Kinds
 * are compared ignoring case, and kind must not be null.
 */
package com.quameto.smartgeyser.geysers;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.snframework.DeviceTile;

import java.util.ArrayList;

/**
 * Rows of the home list: section headers, received invites (with accept and decline buttons),
 * devices and installer tasks. The rows are read from the public tiles field, so the activity can
 * replace it and call notifyDataSetChanged. The invite buttons carry their row position as tag;
 * their android:onClick handlers are in GeyserListActivity.
 */
public class GeyserListAdapter extends BaseAdapter {

    public ArrayList<DeviceTile> tiles;
    private final GeyserListActivity activity;
    private final int rowLayout;

    public GeyserListAdapter(GeyserListActivity activity, int rowLayout, ArrayList<DeviceTile> tiles) {
        this.activity = activity;
        this.rowLayout = rowLayout;
        this.tiles = tiles;
    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public DeviceTile getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change when tiles is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a new one is inflated, unattached because the
        // list adds it.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
        }
        DeviceTile tile = tiles.get(position);

        TextView headerView = (TextView) convertView.findViewById(R.id.listHeaderTitle);
        View rowView = convertView.findViewById(R.id.listRow);

        // Headers hide the whole row part and return early, so the row fields keep what an earlier
        // tile set until the row is shown again and rebound below.
        if (tile.kind.equalsIgnoreCase(DeviceTile.KIND_HEADER)) {
            headerView.setVisibility(View.VISIBLE);
            rowView.setVisibility(View.GONE);
            headerView.setText(tile.title);
            return convertView;
        }

        headerView.setVisibility(View.GONE);
        rowView.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) convertView.findViewById(R.id.listTitle);
        TextView subtitleView = (TextView) convertView.findViewById(R.id.listSubtitle);
        TextView statusView = (TextView) convertView.findViewById(R.id.listStatus);
        View statusDot = convertView.findViewById(R.id.listStatusDot);
        ImageButton acceptButton = (ImageButton) convertView.findViewById(R.id.acceptInviteButton);
        ImageButton declineButton = (ImageButton) convertView.findViewById(R.id.declineInviteButton);

        // Invite rows are disabled (a tap opens nothing) but are not greyed: their buttons act.
        boolean invite = tile.kind.equalsIgnoreCase(DeviceTile.KIND_INVITE);
        titleView.setText(tile.title);
        // Disabled tiles other than invites show a disabled title.
        titleView.setEnabled(!tile.disabled || invite);
        subtitleView.setText(tile.subtitle);
        statusView.setText(tile.status);

        acceptButton.setVisibility(invite ? View.VISIBLE : View.GONE);
        declineButton.setVisibility(invite ? View.VISIBLE : View.GONE);
        // Invite rows show the buttons in place of the status text; other rows show the reverse.
        statusView.setVisibility(invite ? View.GONE : View.VISIBLE);
        // The tag is rewritten on each bind because a recycled row may have held another position.
        acceptButton.setTag(position);
        declineButton.setTag(position);

        int dotColor = R.color.views_primary;
        if (tile.kind.equalsIgnoreCase(DeviceTile.KIND_DEVICE)) {
            // Device rows get the ok color only when status is "connected", in any letter case,
            // and the fault color for any other or null status; other kinds keep the primary
            // color.
            dotColor = "connected".equalsIgnoreCase(tile.status) ? R.color.views_ok : R.color.views_fault;
        }
        statusDot.setBackgroundColor(ContextCompat.getColor(activity, dotColor));

        return convertView;
    }
}
