/*
 * Signs a user in with email and password and stores the resulting session. loginTapped validates
 * the input, decodes the client credentials held by AppContext and passes a password-grant form to
 * login, which shows a progress dialog and queues a token request. onSuccess saves the three token
 * fields through AppContext, reports the new access token and opens the geyser list. onFailure
 * sends unverified accounts to EmailVerificationActivity and shows a toast for every other error.
 * Two links open email verification and password recovery.
 */
package com.quameto.smartgeyser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.network.ApiCallback;
import com.quameto.smartgeyser.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ApiCallback {

    private TextView emailTextView;
    private TextView passwordTextView;

    private ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;

    private AppContext appContext;

    /**
     * The dialog is shown before the request is queued, so any callback finds a dialog to dismiss.
     * The same tag is used for both creation and queuing.
     */
    private void login(HashMap<String, String> params) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Login...");
        progressDialog.show();

        StringRequest request = RequestManager.createTokenRequest(params, LoginActivity.this, "login_request");
        RequestManager.getInstance(this).addToRequestQueue(request, LoginActivity.this, "login_request");
    }

    /**
     * Looks up the view on every call, so it needs activity_login to be set first; onCreate calls
     * it after setContentView. The grey string resource is followed by blue "here" text.
     */
    private void setVerifyEmailText() {
        TextView tv = (TextView) findViewById(R.id.verifyEmailTextView);
        tv.setText(Html.fromHtml("<font color=#999999>" + getString(R.string.intro_verify_text) + "</font> "
                + "<font color=blue>here</font>"));
    }

    @Override
    public void onAuthError(String tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Reassigns the field from getApplication before showing the network failure.
        appContext = (AppContext) getApplication();
        appContext.showNetworkFailure();
    }

    @Override
    public void onSuccess(JSONObject response, String tag, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        HashMap<String, String> params = new HashMap<>();
        try {
            // All three keys are required. If any is missing, JSONException jumps to the catch,
            // which shows the retry toast and leaves this screen open.
            String accessToken = response.getString("access_token");
            String refreshToken = response.getString("refresh_token");
            String tokenExpires = response.getString("expires_in");

            if (accessToken == null || refreshToken == null || tokenExpires == null) {
                Toast.makeText(this, "Unable to login. Please retry.", Toast.LENGTH_LONG).show();
                return;
            }

            // The values are passed to saveSession in a single map under the "pref_" keys.
            // "expires_in" is stored as the string the server sent.
            params.put("pref_access_token", response.getString("access_token"));
            params.put("pref_token_expires", response.getString("expires_in"));
            params.put("pref_refresh_token", response.getString("refresh_token"));

            appContext.saveSession(params);

            // update access token
            appContext.onTokenRefreshed(accessToken);

            Intent intent = new Intent(this, GeyserListActivity.class);
            // CLEAR_TOP together with finish makes the geyser list the screen the user returns to,
            // instead of the login form.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to login. Please retry.", Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only after the session is saved and navigation has started; every failure path
        // inside the try returns before this point.
        Toast.makeText(this, "Login success", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(JSONObject response, String tag, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        try {

            // A missing "message" reads as empty. A missing "error" makes getString throw, and the
            // catch below still tells the user.
            String description = response.optString("message");
            String error = response.getString("error");

            // check error
            if (error.equalsIgnoreCase("unverified_account")) {

                // open up email verification screen
                Intent intent = new Intent(this, EmailVerificationActivity.class);
                // EmailVerificationActivity reads this flag to show the "not verified" prompt
                // instead of the generic one. The login screen stays underneath it.
                intent.putExtra("unverified", true);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Unable to log in, " + " " + description, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to log in", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens verification without the "unverified" extra, so that screen shows the prompt asking
     * for the registered address.
     */
    public void emailVerificationTapped(View v) {
        Intent intent = new Intent(this, EmailVerificationActivity.class);
        startActivity(intent);
    }

    public void forgotTapped(View v) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Click handler from the layout. Empty fields or a malformed email stop with a toast before
     * any dialog or network call.
     */
    public void loginTapped(View v) {
        String email = emailTextView.getText().toString();
        String password = passwordTextView.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please fill in both email and password.", Toast.LENGTH_LONG).show();
            return;
        }

        if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(this, "Please fill in valid email.", Toast.LENGTH_LONG).show();
            return;
        }

        // AppContext holds the client id and secret Base64-encoded. They are decoded into strings
        // with the platform charset before going into the form.
        String clientId = new String(Base64.decode(appContext.getClientId(), Base64.DEFAULT));
        String clientSecret = new String(Base64.decode(appContext.getClientSecret(), Base64.DEFAULT));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        params.put("username", email);
        // OAuth2 password grant: the user's username and password are exchanged, together with the
        // client credentials, for tokens.
        params.put("grant_type", "password");
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);

        login(params);
        // Logged when the request is queued, before its outcome is known. onCreate also logs the
        // same event name when the screen opens.
        FirebaseAnalytics.getInstance(this).logEvent("login", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().hide();

        // Set before any tap can happen, because loginTapped reads the client credentials from it
        // and onSuccess saves the session through it.
        appContext = (AppContext) getApplication();

        setVerifyEmailText();

        emailTextView = (TextView) findViewById(R.id.emailTextView);
        passwordTextView = (TextView) findViewById(R.id.passwordTextView);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("login", null);
    }
}
