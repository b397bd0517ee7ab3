/*
 * Security device whose state is one status message: readState replaces it with Gson's parse of
 * the given JSON, and getStatus returns null until the first read.
 */
package com.quameto.snframework;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quameto.snframework.Models.SecDevStatusMessage;

/**
 * A security device (alarm panel) and its status message.
 */
public class Geyser extends Device {

    private SecDevStatusMessage status;

    public SecDevStatusMessage getStatus() {
        return status;
    }

    @Override
    void readState(JsonObject json, Gson gson) {
        status = gson.fromJson(json, SecDevStatusMessage.class);
    }
}
