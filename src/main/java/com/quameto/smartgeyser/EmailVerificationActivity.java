/*
 * Lets a user ask the server to resend the account verification email. onCreate fills in the
 * address saved at registration, if there is one, and picks a prompt based on the "unverified"
 * intent extra. sendTapped validates the address, shows a progress dialog and queues a request
 * through RequestManager, with this activity as the ApiCallback. The callbacks then dismiss that
 * dialog and report the outcome, either with a toast or, on an auth error, through the
 * application's network-failure handler.
 */
package com.quameto.smartgeyser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.network.ApiCallback;
import com.quameto.smartgeyser.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerificationActivity extends AppCompatActivity implements ApiCallback {

    /**
     * Passed both when the request is created and when it is queued. The callbacks here never read
     * the tag, because this screen sends only this one kind of request.
     */
    String requestTag = "resend_email_validation";

    TextView emailTextView;
    TextView promptTextView;

    /**
     * Created anew on each valid send tap and null until then, which is why every callback checks
     * it before dismissing.
     */
    ProgressDialog progressDialog;

    AppContext appContext;

    @Override
    public void onAuthError(String tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The cast requires the manifest's application class to be AppContext; otherwise it throws
        // ClassCastException.
        appContext = (AppContext) getApplication();
        appContext.showNetworkFailure();
    }

    @Override
    public void onSuccess(JSONObject response, String tag, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Toast.makeText(this, "Validation email has been sent. Please check your email", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(JSONObject response, String tag, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        try {
            // getString throws JSONException when the failure body has no "message" key. In that
            // case the toast is shown without the server's message.
            Toast.makeText(this, "Unable to request new verification email , " + " " + response.getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to request new verification email", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        getSupportActionBar().hide();

        appContext = (AppContext) getApplication();

        emailTextView = (TextView) findViewById(R.id.emailTextView);
        promptTextView = (TextView) findViewById(R.id.promptTextView);

        // Reads the address RegisterActivity stores after a successful registration. If nothing is
        // stored, the empty default leaves the field as the layout defines it.
        String email = getSharedPreferences("com.myleash.leash.shared_preferences", MODE_PRIVATE).getString("REGISTER_EMAIL_ADDRESS", "");
        if (!email.equalsIgnoreCase("")) {
            emailTextView.setText(email);
        }

        // LoginActivity sets this to true when the server rejects a login as unverified. Opening
        // the screen from the login link omits the extra, so the default false selects the neutral
        // prompt.
        Boolean unverified = getIntent().getBooleanExtra("unverified", false);
        if (unverified) {
            promptTextView.setText("It seems as though you haven't verified your email address. Please check your email, or alternatively resend email verification below.");
        } else {
            promptTextView.setText("Please enter the email address you registered with and we will send you a new verification email.");
        }
    }

    /**
     * Click handler wired from the layout. An empty or malformed address stops here with a toast,
     * before any dialog or request exists, so no callback fires for it.
     */
    public void sendTapped(View v) {
        String email = emailTextView.getText().toString();
        if (email.isEmpty()) {
            Toast.makeText(this, "Please fill in email textfield.", Toast.LENGTH_LONG).show();
            return;
        }

        if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(this, "Please fill in valid email.", Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Requesting new email...");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        // The server receives the address under "username", the same key used by the login and
        // forgot-password requests.
        params.put("username", email);

        JsonObjectRequest request = RequestManager.createVerificationEmailRequest(new JSONObject(params), EmailVerificationActivity.this, requestTag);
        RequestManager.getInstance(this).addToRequestQueue(request, this, requestTag);

        // Logged as soon as the request is queued, so it counts attempts rather than confirmed
        // sends.
        FirebaseAnalytics.getInstance(this).logEvent("resend_verification_email", null);
    }
}
