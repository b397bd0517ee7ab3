/*
 * Binds a list of DeviceTile to card views for a RecyclerView, showing title, subtitle and status,
 * with the status coloured by whether it reads connected. Each card's holder sends taps back to
 * the GeyserListActivity, which also serves as the Context for colours. The list is held by
 * reference, so the caller changes it and notifies the adapter.
 */
package com.quameto.smartgeyser.views;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.snframework.DeviceTile;

import java.util.ArrayList;

/**
 * One card per device for the horizontal strip of the home screen. Tapping a card asks the
 * activity to open the device at that position.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardHolder> {

    private final ArrayList<DeviceTile> cards;
    private final GeyserListActivity activity;

    public CardListAdapter(ArrayList<DeviceTile> cards, GeyserListActivity activity) {
        this.cards = cards;
        this.activity = activity;
    }

    public class CardHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final TextView statusView;

        CardHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.cardTitle);
            subtitleView = (TextView) view.findViewById(R.id.cardSubtitle);
            statusView = (TextView) view.findViewById(R.id.cardStatus);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than bind time, so it follows cards
                    // that moved since they were bound.
                    activity.openDevice(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        DeviceTile card = cards.get(position);
        holder.titleView.setText(card.title);
        holder.subtitleView.setText(card.subtitle);
        holder.statusView.setText(card.status);
        // The literal is the receiver, so a null status gets the fault colour without throwing;
        // for example "Connected" gets the ok colour, while "offline" or null gets the fault
        // colour.
        int color = "connected".equalsIgnoreCase(card.status) ? R.color.views_ok : R.color.views_fault;
        holder.statusView.setTextColor(ContextCompat.getColor(activity, color));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
