/*
 * Three callbacks matching ApiCallback's outcomes one for one, which RequestHelper.createRequest
 * forwards into: success, error with a body, and no response.
 */
package com.quameto.smartgeyser.network;

import org.json.JSONObject;

/**
 * Result of a request built by RequestHelper (the older request API). Same outcomes as
 * ApiCallback: success, HTTP error with a body, no response.
 */
public interface ResponseListener {

    void onRequestSuccess(JSONObject response, String tag, String extra);

    void onRequestError(JSONObject errorBody, String tag, String extra);

    void onConnectionError(String tag);
}
