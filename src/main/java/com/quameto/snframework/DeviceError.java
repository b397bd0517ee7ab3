/*
 * Wraps the error text in a JSON object, so quotes are escaped: the text a "b" becomes
 * {"message":"a \"b\""}.
 */
package com.quameto.snframework;

import com.google.gson.JsonObject;

/**
 * A failed request. getMessage() is JSON text {"message":"..."}.
 */
public class DeviceError {

    private final String message;

    public DeviceError(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        this.message = json.toString();
    }

    public String getMessage() {
        return message;
    }
}
