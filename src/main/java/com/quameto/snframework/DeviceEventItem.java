/*
 * Gson model of one event entry with name, value and time; value stays text whatever the event,
 * and missing fields leave null or 0.
 */
package com.quameto.snframework;

import com.google.gson.annotations.SerializedName;

/**
 * One device event from SnnClient.requestEvents.
 */
public class DeviceEventItem {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    @SerializedName("timestamp")
    private double timestamp;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** Epoch milliseconds. */
    public double getTimestamp() {
        return timestamp;
    }
}
