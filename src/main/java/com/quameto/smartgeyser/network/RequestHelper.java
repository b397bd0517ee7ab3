/*
 * Adapts the profile update to the RequestManager machinery. createRequest builds a POST to
 * api/accounts/profile whose ApiCallback forwards each outcome one-to-one to the ResponseListener.
 * addRequest puts a built request on RequestManager's single queue under the given tag. The
 * singleton holds only the application context, which it passes to RequestManager.getInstance.
 */
package com.quameto.smartgeyser.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The older request API, kept for the profile update. Requests run on RequestManager's queue and
 * report to a ResponseListener.
 */
public class RequestHelper {

    private static RequestHelper instance;

    private final Context context;

    private RequestHelper(Context context) {
        this.context = context;
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's activity lets the static
            // instance outlive any screen.
            instance = new RequestHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Posts the profile update body. */
    public static JsonObjectRequest createRequest(JSONObject body, final ResponseListener listener, String tag) {
        // No extra and no access token are passed, so the callbacks get a null extra and the
        // request carries no Authorization header.
        return RequestManager.jsonRequest(Request.Method.POST, "api/accounts/profile", body, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String tag, String extra) {
                listener.onRequestSuccess(response, tag, extra);
            }

            @Override
            public void onFailure(JSONObject errorBody, String tag, String extra) {
                listener.onRequestError(errorBody, tag, extra);
            }

            @Override
            public void onAuthError(String tag) {
                listener.onConnectionError(tag);
            }
        }, tag, null, null);
    }

    public void addRequest(Request<?> request, ResponseListener listener, String tag) {
        RequestManager.getInstance(context).addToRequestQueue(request, null, tag);
    }
}
