package com.quameto.smartgeyser.network;

import org.json.JSONObject;

/**
 * Result of a request built by RequestManager. Every call carries the tag the request was made
 * with, so one implementer can tell its requests apart.
 */
public interface ApiCallback {

    /** HTTP 2xx. The response is null when the body is empty or not a JSON object. */
    void onSuccess(JSONObject response, String tag, String extra);

    /** HTTP error with a response. The body is never null: an unreadable body gives {}. */
    void onFailure(JSONObject errorBody, String tag, String extra);

    /** No response at all: no connection or a timeout. */
    void onAuthError(String tag);
}
