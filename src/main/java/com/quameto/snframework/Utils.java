/*
 * Builds the filter for the geyser-updated broadcast action, and formats a Date as day, full month
 * name and year in the device's default locale.
 */
package com.quameto.snframework;

import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for the geyser screens.
 */
public class Utils {

    /** The geyser update broadcast. */
    public static IntentFilter intentFilter() {
        return new IntentFilter("com.quameto.snframework.geyser.updated");
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(date);
    }
}
