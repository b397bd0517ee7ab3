/*
 * Gson model of one command entry; a field missing from the JSON leaves name null and timestamp 0.
 */
package com.quameto.snframework;

import com.google.gson.annotations.SerializedName;

/**
 * One command sent to a device, from SnnClient.requestCommands.
 */
public class DeviceCommandItem {

    @SerializedName("name")
    private String name;

    @SerializedName("timestamp")
    private double timestamp;

    public String getName() {
        return name;
    }

    /** Epoch milliseconds. */
    public double getTimestamp() {
        return timestamp;
    }
}
