/*
 * A RecyclerView that always lays its children out horizontally and can turn snapping on and off
 * at run time by attaching or detaching one LinearSnapHelper; snapping starts off.
 */
package com.quameto.smartgeyser.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal RecyclerView for the device cards. With snapping on, a fling or drag comes to rest
 * with one card centred.
 */
public class SnappingRecyclerView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private boolean snapEnabled = false;

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setSnapEnabled(boolean enabled) {
        // Unchanged requests return early, so the helper is attached or detached only when the
        // state flips.
        if (enabled == snapEnabled) {
            return;
        }
        snapEnabled = enabled;
        // Passing null detaches the helper from this view.
        snapHelper.attachToRecyclerView(enabled ? this : null);
    }
}
