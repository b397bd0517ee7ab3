/*
 * Registers a new account. onCreate first requests a client-credentials token and keeps it in
 * accessToken, retrying on failure; registerTapped refuses to go further until that token exists.
 * After checking the fields, the email and a South African cell number, it normalises the number
 * with libphonenumber and sends it with the other fields. The Firebase messaging token is added
 * when the default preferences show it has not been sent. Both requests share the callbacks and
 * are told apart by tag. On success, registration stores the email for EmailVerificationActivity
 * and shows a dialog that closes this screen.
 */
package com.quameto.smartgeyser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quameto.smartgeyser.network.ApiCallback;
import com.quameto.smartgeyser.network.RequestManager;
import com.quameto.smartgeyser.views.CellNumberMask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements ApiCallback {

  TextView nameField;
  TextView surnameField;
  TextView emailField;
  TextView cellNumberField;
  TextView passwordField;

  ProgressDialog progressDialog;
  AppContext appContext;

  /**
   * Counts token retries made from onFailure. It is never reset, so the limit covers the whole
   * life of this activity.
   */
  Integer retryCount = 0;

  /**
   * Stays empty until a token response with a non-empty access_token arrives; registerTapped
   * treats empty as not ready.
   */
  String accessToken = "";
  /**
   * Separates token responses from "register_request" responses in the shared callbacks.
   */
  String accessTokenTag = "register_access_token";

  /**
   * Leaves out the cell number, which registerTapped validates on its own.
   */
  private boolean areFieldsFilled() {
    if (nameField.getText().toString().isEmpty() ||
            surnameField.getText().toString().isEmpty() ||
            emailField.getText().toString().isEmpty() ||
            passwordField.getText().toString().isEmpty()) {
      return false;
    }

    return true;
  }

  /**
   * Parses with "ZA" as the default region, so a local number such as 082 123 4567 becomes +27 82
   * 123 4567 in INTERNATIONAL format. Returns null when libphonenumber cannot parse the text.
   */
  private String getFormattedCellNumber() {
    String phoneNumber = cellNumberField.getText().toString();
    String formattedNumber = null;

    com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
    try {
      formattedNumber = phoneUtil.format(phoneUtil.parse(phoneNumber, "ZA"), com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    } catch (com.google.i18n.phonenumbers.NumberParseException e) {
      System.err.println("NumberParseException was thrown: " + e.toString());
      formattedNumber = null;
    }

    return formattedNumber;
  }

  /**
   * Client-credentials grant: the app authenticates as itself, with no user, to get the token that
   * the registration call needs. The result arrives in onSuccess or onFailure under
   * accessTokenTag.
   */
  private void requestAccessToken() {
    String clientId = new String(Base64.decode(appContext.getClientId(), Base64.DEFAULT));
    String clientSecret = new String(Base64.decode(appContext.getClientSecret(), Base64.DEFAULT));

    HashMap<String, String> params = new HashMap<>();
    params.put("grant_type", "client_credentials");
    params.put("client_id", clientId);
    params.put("client_secret", clientSecret);

    StringRequest request = RequestManager.createTokenRequest(params, RegisterActivity.this, accessTokenTag);
    RequestManager.getInstance(this).addToRequestQueue(request, RegisterActivity.this, accessTokenTag);
  }

  private void setTosText() {
    String html = "<font color=#999999>by signing up you agree to our </font> <font color=blue>TOS</font>";
    TextView tosTextview = (TextView) findViewById(R.id.tosTextview);
    tosTextview.setText(Html.fromHtml(html));
  }

  private void showRegistrationSuccess() {
    // The Ok button finishes this activity, returning to the previous screen in the task.
    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this, R.style.SNAlert);
    builder.setTitle("Registration success");
    builder.setMessage("You've successfully registered, please check your email for the verification link, then proceed to login.");
    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        finish();
      }
    });
    builder.create().show();
  }

  private void showInvalidCellError() {
    Toast.makeText(this, "Please use a valid South African cell number.", Toast.LENGTH_LONG).show();
  }

  private void showCellNumberNotRecognised() {
    Toast.makeText(this, "Seems the cell number is not a valid South African cell number.", Toast.LENGTH_LONG).show();
  }


    /* API callback methods */

  @Override
  public void onAuthError(String tag) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    appContext = (AppContext) getApplication();
    appContext.showNetworkFailure();
  }

  @Override
  public void onSuccess(JSONObject response, String tag, String message) {
    // Also runs for token responses, when no dialog may exist yet; the null check covers that
    // case.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    if (tag.equalsIgnoreCase(accessTokenTag)) {
      try {
        String accessToken = response.getString("access_token");

        // An empty token leaves the field empty, so registerTapped keeps refusing.
        if (!accessToken.isEmpty()) {
          this.accessToken = accessToken;
        }
      } catch (JSONException e) {
        // A missing access_token key triggers another token request. This path does not change
        // retryCount.
        requestAccessToken();
      }

      return;
    }

    // Saved only after a successful registration. EmailVerificationActivity reads this key to fill
    // in its address field.
    SharedPreferences prefs = getSharedPreferences("com.myleash.leash.shared_preferences", MODE_PRIVATE);
    prefs.edit()
            .putString("REGISTER_EMAIL_ADDRESS", emailField.getText().toString())
            .apply();

    showRegistrationSuccess();
  }

  @Override
  public void onFailure(JSONObject response, String tag, String message) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    // A token failure is retried up to 10 times, without a toast: the user has not registered yet.
    if (tag.equalsIgnoreCase(accessTokenTag)) {
      if (retryCount < 10) {
        requestAccessToken();
        retryCount++;
      }
      return;
    }

    try {
      // If the failure body has no "message", only the stack trace is printed and no toast
      // appears.
      Toast.makeText(this, "Unable to register, " + " " + response.getString("message"), Toast.LENGTH_LONG).show();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

    /* End API Callback methods */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);

    appContext = (AppContext) getApplication();

    // Started before the form is filled so the token can arrive in the meantime; until it does,
    // registerTapped rejects taps.
    requestAccessToken();

    getSupportActionBar().hide();

    nameField = (TextView) findViewById(R.id.registerName);
    surnameField = (TextView) findViewById(R.id.registerSurname);
    emailField = (TextView) findViewById(R.id.registerEmail);
    passwordField = (TextView) findViewById(R.id.registerPassword);

    cellNumberField = (TextView) findViewById(R.id.cellNumberRegisterTextview);
    // The mask changes only how the text is displayed. getText still returns the typed characters,
    // and those are what get parsed.
    cellNumberField.setTransformationMethod(new CellNumberMask());

    setTosText();

    FirebaseAnalytics.getInstance(this).logEvent("register_view", null);
  }

  /**
   * The checks run in order, and the first failure picks the toast shown at the end: missing
   * token, empty fields, bad email, then bad cell number. The number-normalising and request paths
   * return early instead.
   */
  public void registerTapped(View v) {
    Toast toast = null;

    if (accessToken.isEmpty()) {
      toast = Toast.makeText(this, "Sorry, could not register at this point...", Toast.LENGTH_LONG);
    } else if (!areFieldsFilled()) {
      toast = Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT);
    } else if (!AppUtils.isValidEmail(emailField.getText())) {
      toast = Toast.makeText(this, "Please fill in valid email.", Toast.LENGTH_LONG);
    } else if (!AppUtils.isValidCellNumber(cellNumberField.getText())) {
      toast = Toast.makeText(this, "Please fill in valid cell number.", Toast.LENGTH_LONG);
    } else {
      String mobileNo = getFormattedCellNumber();
      if (mobileNo == null) {
        showCellNumberNotRecognised();
        return;
      }

      // INTERNATIONAL format separates groups with spaces. Removing them turns +27 82 123 4567
      // into "+27821234567", which is 12 characters long.
      mobileNo = mobileNo.replaceAll(" ", "");

      // Any normalised number shorter than 11 characters is rejected; the 12-character example
      // above passes.
      if (mobileNo.length() < 11) {
        showInvalidCellError();
        return;
      }

      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("Registering...");
      progressDialog.show();

      HashMap<String, String> params = new HashMap<String, String>();
      params.put("firstName", nameField.getText().toString());
      params.put("lastName", surnameField.getText().toString());
      params.put("emailAddress", emailField.getText().toString());
      params.put("mobileNo", mobileNo);
      params.put("password", passwordField.getText().toString());

      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      // While this default-preferences flag is false, the current FCM token, if one is available,
      // is attached to the registration. This activity never sets the flag.
      boolean sentToken = preferences.getBoolean("sentTokenToServer", false);

      if (!sentToken) {
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if (fcmToken != null) {
          params.put("fcmToken", fcmToken);
        }
      }

      // The client-credentials token from requestAccessToken authorises this call.
      JsonObjectRequest request = RequestManager.createRegisterRequest(new JSONObject(params),
              RegisterActivity.this,
              "register_request",
              accessToken);
      RequestManager.getInstance(this).addToRequestQueue(request,
              RegisterActivity.this,
              "register_request");

      FirebaseAnalytics.getInstance(this).logEvent("register", null);

      return;
    }

    // Reached only when one of the validation branches has assigned a toast, so it is non-null
    // here.
    toast.show();
  }

  /**
   * Opens the terms page in WebviewActivity, which loads whatever address is passed in the "url"
   * extra.
   */
  public void tosTapped(View v) {
    FirebaseAnalytics.getInstance(this).logEvent("tos_view", null);

    Intent intent = new Intent(this, WebviewActivity.class);
    intent.putExtra("url", "https://company.example/app/terms/");
    startActivity(intent);
  }
}
