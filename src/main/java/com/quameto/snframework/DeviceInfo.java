/*
 * A geyser device. readState parses the state object into a GeyserStatusMessage. The commands go
 * through SnnClient.deviceCommand with this device and one named argument. The fault lookups
 * compare SnnClient's fault metadata against the raw state fields kept by Device.
 */
package com.quameto.snframework;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;
import com.quameto.snframework.Models.GeyserStatusMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * A geyser: its status message (set point, schedule, faults) and the geyser commands.
 */
public class DeviceInfo extends Device {

    private GeyserStatusMessage state;

    public GeyserStatusMessage getState() {
        return state;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    void readState(JsonObject json, Gson gson) {
        state = gson.fromJson(json, GeyserStatusMessage.class);
    }

    /** Sends all seven schedule entries; answers onSharingEvent or onSharingFailed. */
    public void updateSchedule(ArrayList<String> schedule, DeviceCallback callback) {
        SnnClient.getInstance().deviceCommand("device.schedule", this, "schedule", schedule, callback);
    }

    /** Switches the geyser off until the given date; answers onSharingEvent or onSharingFailed. */
    public void switchOff(Date until, DeviceCallback callback) {
        // The date is sent as epoch milliseconds; until must not be null.
        SnnClient.getInstance().deviceCommand("device.switchoff", this, "until", until.getTime(), callback);
    }

    /** The metadata of the first fault that is set in this geyser's state, or null. */
    public GeyserFaultMetadataItem getFaultItem() {
        if (stateJson == null) {
            return null;
        }
        for (GeyserFaultMetadataItem item : SnnClient.getInstance().faultItems()) {
            // The field name must match the fault type exactly, since JsonObject lookups are
            // case-sensitive, unlike faultItemForType.
            JsonElement flag = stateJson.get(item.getFaultType());
            // A JSON true counts, as does the string "true", while a number such as 1 reads as
            // false; the first match in faultItems order wins.
            if (flag != null && flag.isJsonPrimitive() && flag.getAsBoolean()) {
                return item;
            }
        }
        return null;
    }

    /** The metadata of a fault by its name (the state field name), or null. */
    public static GeyserFaultMetadataItem faultItemForType(String faultType) {
        for (GeyserFaultMetadataItem item : SnnClient.getInstance().faultItems()) {
            // Case-insensitive; a null faultType finds nothing.
            if (item.getFaultType() != null && item.getFaultType().equalsIgnoreCase(faultType)) {
                return item;
            }
        }
        return null;
    }
}
