/*
 * Builds Volley requests for sign-in, account and installer calls against a base address read from
 * preferences, and runs them on the one queue the singleton owns. Form posts go through
 * formRequest and JSON calls through jsonRequest. Both route outcomes through the shared
 * stringListener or errorListener, so every request ends in onSuccess, onFailure or onAuthError,
 * carrying its tag and an optional extra. The static builders read instance.context, so
 * getInstance must have run before any request is built.
 */
package com.quameto.smartgeyser.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the account and sign-in requests and runs them on one Volley queue. The server address is
 * the default-preferences setting "server_url" (R.string.server_url when unset). Each request
 * reports to its ApiCallback with the tag it was built with.
 */
public class RequestManager {

    private static RequestManager instance;

    private final Context context;
    private final RequestQueue requestQueue;

    private RequestManager(Context context) {
        this.context = context;
        // Volley.newRequestQueue starts its dispatcher threads at once, and the static singleton
        // keeps this one queue for every later request.
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            instance = new RequestManager(context.getApplicationContext());
        }
        return instance;
    }

    /** OAuth token request (password, refresh_token or client_credentials grant), form-encoded. */
    public static StringRequest createTokenRequest(HashMap<String, String> params, ApiCallback callback, String tag) {
        // Token and revoke calls are form-encoded POSTs. Their responses arrive as strings and are
        // parsed to JSON before onSuccess.
        return formRequest("oauth/token", params, callback, tag);
    }

    /** Revokes the token in params ("token", client id and secret), form-encoded. */
    public static StringRequest buildRevokeRequest(HashMap<String, String> params, ApiCallback callback, String tag) {
        return formRequest("oauth/revoke", params, callback, tag);
    }

    /** Registers an account, authorized with a client-credentials token. */
    public static JsonObjectRequest createRegisterRequest(JSONObject body, ApiCallback callback, String tag, String accessToken) {
        return jsonRequest(Request.Method.POST, "api/accounts/register", body, callback, tag, null, accessToken);
    }

    public static JsonObjectRequest createVerificationEmailRequest(JSONObject body, ApiCallback callback, String tag) {
        return jsonRequest(Request.Method.POST, "api/accounts/verification", body, callback, tag, null, null);
    }

    public static JsonObjectRequest createForgotPasswordRequest(JSONObject body, ApiCallback callback, String tag) {
        return jsonRequest(Request.Method.POST, "api/accounts/password", body, callback, tag, null, null);
    }

    public static JsonObjectRequest createVersionRequest(ApiCallback callback, String tag) {
        return jsonRequest(Request.Method.GET, "api/versions", null, callback, tag, null, null);
    }

    public static JsonObjectRequest createEventsMetadataRequest(ApiCallback callback, String tag) {
        return jsonRequest(Request.Method.GET, "api/events/metadata", null, callback, tag, null, null);
    }

    /**
     * The installer of a device, with the signed-in user's token. The variables go in the query
     * string. The device id comes back as the callback's extra.
     */
    public static StringRequest createInstallerRequest(Map<String, String> variables, ApiCallback callback, String tag, String deviceId) {
        // The device id is percent-encoded as one path segment, so a slash in it cannot change the
        // path. The variables are appended as encoded query parameters.
        Uri.Builder uri = Uri.parse(url("api/devices/" + Uri.encode(deviceId) + "/installer")).buildUpon();
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            uri.appendQueryParameter(variable.getKey(), variable.getValue());
        }
        // The token is read once when the request is built, not when it is sent, and every header
        // call returns that same value.
        final String accessToken = ((AppContext) instance.context).getAccessToken();
        return new StringRequest(Request.Method.GET, uri.build().toString(),
                stringListener(callback, tag, deviceId), errorListener(callback, tag, deviceId)) {
            @Override
            public Map<String, String> getHeaders() {
                return authorization(accessToken);
            }
        };
    }

    /** Posts the user's rating of a device's installer. The device id comes back as the extra. */
    public static JsonObjectRequest createRateInstallerRequest(JSONObject rating, ApiCallback callback, String tag, String accessToken, String deviceId) {
        return jsonRequest(Request.Method.POST, "api/devices/" + Uri.encode(deviceId) + "/installer/rating",
                rating, callback, tag, deviceId, accessToken);
    }

    public void addToRequestQueue(Request<?> request, ApiCallback callback, String tag) {
        // The tag lets RequestQueue.cancelAll(tag) drop pending requests made under it.
        request.setTag(tag);
        requestQueue.add(request);
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null network means no network is active at all.
        return network != null && network.isConnected();
    }

    static String url(String path) {
        String base = PreferenceManager.getDefaultSharedPreferences(instance.context)
                .getString("server_url", instance.context.getString(R.string.server_url));
        // Joins the parts without doubling the slash: base "X/" and base "X" both give
        // "X/api/versions" for path "api/versions".
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /** A JSON request; a non-null accessToken is sent as a bearer token. */
    static JsonObjectRequest jsonRequest(int method, String path, JSONObject body, final ApiCallback callback,
                                         final String tag, final String extra, final String accessToken) {
        return new JsonObjectRequest(method, url(path), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response, tag, extra);
            }
        }, errorListener(callback, tag, extra)) {
            @Override
            public Map<String, String> getHeaders() {
                // A null token leaves the request with no Authorization header, as for the
                // version, metadata, verification and forgot-password calls.
                return accessToken == null ? new HashMap<String, String>() : authorization(accessToken);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // An empty 2xx body is a success without content
                if (response.data == null || response.data.length == 0) {
                    // Without this branch, the superclass would fail to parse an empty body as
                    // JSON and report a parse error. Here onSuccess receives null instead, as
                    // ApiCallback documents.
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }
                return super.parseNetworkResponse(response);
            }
        };
    }

    private static StringRequest formRequest(String path, final Map<String, String> params, ApiCallback callback, String tag) {
        return new StringRequest(Request.Method.POST, url(path),
                stringListener(callback, tag, null), errorListener(callback, tag, null)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
    }

    private static Map<String, String> authorization(String accessToken) {
        Map<String, String> headers = new HashMap<>();
        // Example: token abc gives the header "Authorization: Bearer abc".
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    private static Response.Listener<String> stringListener(final ApiCallback callback, final String tag, final String extra) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body that is empty or not a JSON object parses to null, which onSuccess
                // receives.
                callback.onSuccess(parse(response), tag, extra);
            }
        };
    }

    /**
     * An HTTP error reports its body (or {} when it is not JSON) through onFailure; no response at
     * all (no connection, timeout) reports onAuthError.
     */
    private static Response.ErrorListener errorListener(final ApiCallback callback, final String tag, final String extra) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Volley sets no networkResponse when nothing came back, such as on a timeout or
                // with no connection. That case reports onAuthError with the tag only.
                if (response == null) {
                    callback.onAuthError(tag);
                    return;
                }
                // A missing body is treated as empty text and decoded as UTF-8. That case and any
                // non-JSON body give an empty JSONObject, never null, to onFailure.
                JSONObject body = parse(response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8));
                callback.onFailure(body == null ? new JSONObject() : body, tag, extra);
            }
        };
    }

    private static JSONObject parse(String text) {
        try {
            // Throws JSONException for empty text, arrays and anything else that is not an object,
            // and all of these end as null.
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
