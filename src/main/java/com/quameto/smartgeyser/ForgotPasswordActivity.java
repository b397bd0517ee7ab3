/*
 * Sends a password-reminder request for an email address the user enters. forgotPasswordTapped
 * shows a progress dialog and queues the request with this activity as the callback. On success it
 * returns to the geyser list and closes this screen. On failure or an auth error it only dismisses
 * the dialog and reports the problem, leaving the user here to retry.
 */
package com.quameto.smartgeyser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.network.ApiCallback;
import com.quameto.smartgeyser.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements ApiCallback {

    private TextView emailTextView;
    private ProgressDialog progressDialog;

    @Override
    public void onAuthError(String tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        AppContext appContext = (AppContext) getApplication();
        appContext.showNetworkFailure();
    }

    @Override
    public void onSuccess(JSONObject response, String tag, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "Lost Password, " + " A password reminder has been sent to your email address.", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(this, GeyserListActivity.class);
        // With CLEAR_TOP, an existing GeyserListActivity in the task is brought forward and the
        // activities above it are closed. finish() removes this screen in either case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(JSONObject response, String tag, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        try {
            Toast.makeText(this, "Unable to send the request, " + " " + response.getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to send the request", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only emptiness is checked before sending; the address is passed to the server as typed.
     */
    public void forgotPasswordTapped(View v) {
        String email = emailTextView.getText().toString();
        if (email.isEmpty()) {
            Toast.makeText(this, "Please fill in an email address", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending request to server...");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // The session key, user key and mobile number are sent as empty strings. Only "username"
        // carries the entered address.
        params.put("sessionKey", "");
        params.put("userKey", "");
        params.put("username", email);
        params.put("mobileNo", "");

        // The same tag goes to both the request factory and the queue; the callbacks in this class
        // do not read it.
        JsonObjectRequest request = RequestManager.createForgotPasswordRequest(new JSONObject(params),
                ForgotPasswordActivity.this,
                "forgot_password_query");
        RequestManager.getInstance(this).addToRequestQueue(request,
                ForgotPasswordActivity.this,
                "forgot_password_query");

        FirebaseAnalytics.getInstance(this).logEvent("request_lost_password", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        getSupportActionBar().hide();

        // Must be assigned before forgotPasswordTapped runs, because the click handler reads it
        // without a null check.
        emailTextView = (TextView) findViewById(R.id.forgotEditText);
    }
}
