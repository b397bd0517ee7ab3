/*
 * Holds the session and the device framework connection for the whole app, and receives both
 * framework events and HTTP token responses as callbacks. On connect, the in-memory access token
 * is checked; an expired one triggers a refresh request, whose response is saved and then used to
 * authenticate the framework client. Once devices are known, startPendingTasks subscribes once per
 * device type and then drives a one-second timer that runs a fixed queue of follow-up steps, one
 * per tick. Push messages are routed by messageType to fault screens, broadcasts or the device
 * list activity. Logout clears the framework and the stored session, then reopens the list screen.
 */
package com.quameto.smartgeyser;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.neovisionaries.ws.client.WebSocketException;
import com.quameto.snframework.ApiException;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.FrameworkCallback;
import com.quameto.snframework.Geyser;
import com.quameto.snframework.DeviceTile;
import com.quameto.snframework.FireAlarm;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.DeviceItem;
import com.quameto.snframework.Task;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quameto.smartgeyser.events.EventHandler;
import com.quameto.smartgeyser.firealarm.FireAlarmActivity;
import com.quameto.smartgeyser.geysers.GeyserEmergencyStop;
import com.quameto.smartgeyser.geysers.GeyserFaultNotify;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.network.ApiCallback;
import com.quameto.smartgeyser.network.RequestManager;
import com.quameto.smartgeyser.notification.Notifier;
import com.quameto.smartgeyser.security.SecurityDeviceMainActivity;
import com.quameto.smartgeyser.storage.PreferenceStore;
import com.quameto.snframework.Models.GeyserFaultMetadata;
import com.quameto.snframework.Models.GeyserFaultMetadataItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to SnnClient.initialize and to each token or revoke request as the callback, so
 * connection events and request results come back into the overriding methods below.
 */
public class AppContext extends android.support.multidex.MultiDexApplication implements ApiCallback, FrameworkCallback {

    /**
     * Created in onCreate through initNotifier; onMessage uses it without a null check.
     */
    private Notifier notifier;
    public DeviceTile selectedBooking;
    public DeviceTile installerCard;
    public FireAlarm selectedFireAlarm;
    public Task selectedTask;


    /**
     * Set in onCreate; handleMessage also assigns it from SnnClient.getInstance when it is still
     * null.
     */
    public SnnClient frameworkClient;
    /**
     * The device shown by the security screen; openSecurityDeviceScreen assigns it just before
     * starting that screen.
     */
    public Geyser selectedSecurityDevice;
    public DeviceInfo selectedGeyser;
    public Boolean loggedIn;
    public String selectedDeviceType;
    /**
     * Set by loadDevices before a deliberate disconnect so that onDisconnected reconnects;
     * onDisconnected clears it again before connecting.
     */
    public Boolean connected = false;
    /**
     * Counts consecutive token refresh retries in handleTokenFailure and is reset to zero only
     * once it passes 10.
     */
    private int retryCount = 0;

    public HashMap<String, Integer> detailTabPositions = new HashMap<String, Integer>();
    public GeyserListActivity geyserListActivity;
    public Activity currentActivity;
    /**
     * Stops updateConnection from stacking several no-internet dialogs; the dialog's Close button
     * clears it.
     */
    public Boolean dialogShown = false;
    /**
     * While true, onBackground leaves the framework connection open.
     */
    public Boolean loadingDevices = false;
    /**
     * Mirrors frameworkClient.devicesLoaded whenever a load or update broadcast arrives, and is
     * cleared whenever a connect or authentication starts.
     */
    public Boolean devicesLoaded = false;
    /**
     * Index of the next entry in pendingTasks for runPendingTask; it is set to the list size once
     * the queue is finished.
     */
    public Integer taskIndex = 0;
    public ArrayList<String> pendingTasks = new ArrayList<String>();
    /**
     * The timer that drives runPendingTask. startPendingTasks cancels any earlier timer before
     * making a new one, so only one queue runs at a time.
     */
    private Timer refreshTimer;
    /**
     * Kept only in memory: saveSession sets it and clearSession nulls it, so it is null after a
     * process start until a refresh stores one.
     */
    private String accessToken;

    public HashMap<String, EventHandler> eventHandlers = new HashMap<>();
    /**
     * Device types already subscribed during the current startPendingTasks run; the map is
     * replaced with an empty one at the start of each run.
     */
    public HashMap<String, Boolean> subscriptions = new HashMap<>();
    /**
     * Registered in onCreate with a back reference to this object.
     */
    private LifecycleCallbacks lifecycleCallbacks;

    static {
        // The static initializer loads the native library before any instance exists, so
        // getClientId and getClientSecret can be called from any method.
        System.loadLibrary("keys");
    }

    /**
     * Returns a Base64 string that refreshToken and refreshOrLogout decode into the client id;
     * getClientSecret is used the same way for the secret.
     */
    public native String getClientId();

    public native String getClientSecret();

    /**
     * Reads the serial, a JSON faults array and an optional JSON provider from the message. When
     * the provider is present, its contact.phoneNumber is passed on to the screen; a malformed
     * provider is logged and leaves the contact empty. Faults are walked in order. The first one
     * whose applicationAction matches BLOCK opens the emergency stop screen and ends the method,
     * so no later fault is shown. Connection lost and mains failure faults each open the fault
     * notification screen, and the loop then continues.
     */
    private void handleGeyserFault(Map<String, String> message) {
        String serial = message.get("serial");
        String faults = message.get("faults");
        String provider = message.get("provider");
        String contactNumber = "";
        if (provider != null && !provider.isEmpty()) {
            try {
                JSONObject provider_json = new JSONObject(provider);
                JSONObject contact = provider_json.getJSONObject("contact");
                contactNumber = contact.getString("phoneNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // A malformed faults string throws JSONException here; it is logged and no screen
            // opens.
            JSONArray faultsJson = new JSONArray(faults);
            for (int i = 0; i < faultsJson.length(); i++) {
                JSONObject fault = (JSONObject) faultsJson.get(i);
                // A missing key throws JSONException, which the outer catch handles, so any faults
                // after it in the array are skipped.
                String applicationAction = (String) fault.get("applicationAction");
                String faultName = (String) fault.get("fault");
                // The enum's text is compared without regard to case.
                if (applicationAction.equalsIgnoreCase(GeyserFaultMetadataItem.ApplicationActionEnum.BLOCK.toString())) {
                    Intent intent = new Intent(getApplicationContext(), GeyserEmergencyStop.class);
                    intent.putExtra("isNotification", true);
                    intent.putExtra("title", fault.getString("title"));
                    intent.putExtra("description", fault.getString("description"));
                    intent.putExtra("errorCode", fault.getString("errorCode"));
                    intent.putExtra("serial", serial);
                    if (!contactNumber.isEmpty()) {
                        intent.putExtra("contact", contactNumber);
                    }
                    // NEW_TASK is needed because the activity is started from the application
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                // For example, the faults [connection lost, a BLOCK fault] open the notify screen
                // and then the emergency stop screen. In the reverse order, only the emergency
                // stop screen opens.
                if (faultName.equalsIgnoreCase(GeyserFaultMetadata.FAULT_CONNECTION_LOST) || faultName.equalsIgnoreCase(GeyserFaultMetadata.FAULT_MAINS_FAILURE)) {
                    Intent intent = new Intent(getApplicationContext(), GeyserFaultNotify.class);
                    intent.putExtra("isNotification", true);
                    intent.putExtra("title", fault.getString("title"));
                    intent.putExtra("description", fault.getString("description"));
                    intent.putExtra("errorCode", fault.getString("errorCode"));
                    // Unlike the blocking path, this one also reads solutionUrl, so a fault
                    // without it throws and ends the loop.
                    intent.putExtra("solutionUrl", fault.getString("solutionUrl"));
                    intent.putExtra("serial", serial);
                    if (!contactNumber.isEmpty()) {
                        intent.putExtra("contact", contactNumber);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the message is displayed, as a long toast; the title is not shown.
     */
    private void showToast(String title, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * A security device message carries either a faults array or, without one, a changes field. A
     * wiring error fault opens the emergency stop screen labelled as a security device alert.
     * Either of the two out-of-sync faults opens the device's own screen, and any other fault name
     * does nothing. Unlike the geyser path, every fault in the array is processed, so one message
     * can start several screens.
     */
    private void handleSecurityDeviceFault(Map<String, String> message) {
        Log.d("SNFramework", message.toString());
        String serial = message.get("serial");
        String faults = message.get("faults");
        String changes = message.get("changes");

        if (faults != null) {
            try {
                JSONArray faultsJson = new JSONArray(faults);
                for (int i = 0; i < faultsJson.length(); i++) {
                    JSONObject fault = (JSONObject) faultsJson.get(i);
                    String faultName = (String) fault.get("fault");
                    if (faultName.equalsIgnoreCase("faultWiringError")) {
                        Intent intent = new Intent(getApplicationContext(), GeyserEmergencyStop.class);
                        intent.putExtra("isNotification", true);
                        intent.putExtra("typeDevice", "Security Device Alert");
                        intent.putExtra("title", fault.getString("title"));
                        intent.putExtra("description", fault.getString("description"));
                        intent.putExtra("errorCode", fault.getString("errorCode"));
                        intent.putExtra("serial", serial);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (faultName.equalsIgnoreCase("faultCommandCounterOutOfSync") || faultName.equalsIgnoreCase("faultOutOfSync")) {
                        openSecurityDeviceScreen(serial);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A change notification without faults opens the device screen; a message with neither
            // field is ignored.
            if (changes != null) {
                openSecurityDeviceScreen(serial);
            }
        }
    }

    private void openSecurityDeviceScreen(String serial) {
        Geyser device = this.frameworkClient.findDevice(serial);
        // An unknown serial opens nothing. selectedSecurityDevice is assigned before the screen is
        // started.
        if (device != null) {
            selectedSecurityDevice = device;
            Intent intent = new Intent(this, SecurityDeviceMainActivity.class);
            // CLEAR_TOP reuses a running instance of the screen and closes the activities above it
            // instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void initNotifier() {
        notifier = Notifier.create(false,false);
    }

    private void initPreferences() {
        // onCreate runs this before the rest of its setup, so the store is ready for the refresh
        // token helpers.
        PreferenceStore.init(getApplicationContext());
    }

    // Runs one queued task per timer tick and stops the timer after the last one
    private void runPendingTask() {
        // Any index outside the queue, including the one after the last task, cancels and drops
        // the timer and pins the index at the list size.
        if (!(taskIndex >= 0 && taskIndex < pendingTasks.size())) {
            refreshTimer.cancel();
            refreshTimer = null;
            taskIndex = pendingTasks.size();
            return;
        }
        // Task names are matched without regard to case. An unknown name is skipped but still
        // advances the index.
        String task = pendingTasks.get(taskIndex);
        if (task.equalsIgnoreCase(SnnClient.TASK_SUBSCRIBE)) {
            frameworkClient.subscribe();
        } else if (task.equalsIgnoreCase("Subscribe:GeyserAdapter:getFaultMetadata")) {
            try {
                frameworkClient.getFaultMetadata(null);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (task.equalsIgnoreCase(SnnClient.TASK_SUBSCRIBE_UPDATES)) {
            try {
                frameworkClient.subscribeToUpdates();
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (task.equalsIgnoreCase("UPDATE_FCM")) {
            sendFcmToken();
        }
        // Example: with the four tasks queued by startPendingTasks, ticks at 1, 2, 3 and 4 seconds
        // run them in order; the fourth tick brings the index to 4, equal to the size, and cancels
        // the timer.
        taskIndex += 1;
        if (taskIndex == pendingTasks.size()) {
            refreshTimer.cancel();
        }
    }

    //	Data Client Callback
    @Override
    public void onDisconnected() {
        // A reconnect is attempted only after a deliberate disconnect from loadDevices or while
        // the app is in the foreground. A drop in the background is left alone. Because connected
        // short-circuits the condition, the blocking foreground check runs only when connected is
        // false.
        if (connected || isAppInForeground()) {
            try {
                // Both flags are cleared before connecting, so a later disconnect reconnects only
                // if the app is in the foreground or loadDevices sets the flag again.
                devicesLoaded = false;
                connected = false;
                frameworkClient.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WebSocketException e) {
                e.printStackTrace();
            }
        }
        Log.d("SNFramework", "------------------DISCONNECTED-------------->>");
    }

    /**
     * On true, this reloads devices and refreshes the list. On false, it shows a single
     * no-internet dialog, but only while the list screen is resumed. geyserListActivity must be
     * set before this is called.
     */
    public void updateConnection(Boolean connection) {
        if (connection) {
            loadDevices();
        }
        if (connection) {
            geyserListActivity.refreshDevices();
        } else if (!dialogShown && geyserListActivity.resumed) {
            dialogShown = true;
            final AlertDialog.Builder builder = new AlertDialog.Builder(geyserListActivity, R.style.SNAlert);
            builder.setMessage(R.string.dialog_no_internet);
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogShown = false;
                }
            });
            builder.create().show();
        }
    }


    @Override
    public void onAuthError(String request_type) {
        // A failed token refresh is counted as a retry with logout as the final step. A rejected
        // logout request still shows the expiry toast and logs out locally.
        if (request_type.equalsIgnoreCase("access_token_refresh_request")) {
            handleTokenFailure(true);
        }
        if (request_type.equalsIgnoreCase("logout_user_request")) {
            showToast("Session expired", "Your session has expired, the application will log out. Please log in again.");
            logout();
        }
    }

    @Override
    public void onVerifyRequest(String application_action, Object data) {
        // Each known verification action becomes an app broadcast; any other action is ignored.
        if (application_action.equalsIgnoreCase("com.quameto.snframework.verify.otp")) {
            sendOtpVerified();
        } else if (application_action.equalsIgnoreCase("com.quameto.snframework.verify.phone")) {
            sendPhoneVerified();
        }
    }

    @Override
    public void broadcastVerifyFailure(String data, String verification_type) {
        // Only the data goes into the broadcast. The verification type is not included, so
        // receivers cannot tell the kinds of failure apart.
        Intent intent = new Intent("application_verify_fail");
        intent.putExtra("application_extra_data", data);
        sendBroadcast(intent);
    }


    /**
     * Stores a token response by turning its lifetime in seconds into an absolute time in
     * milliseconds. For example, pref_token_expires of 3600 gives now plus 3,600,000 ms. A missing
     * or non-numeric expiry makes Integer.valueOf throw before anything is stored.
     */
    public void saveSession(HashMap<String, String> sessionInfo) {
        SharedPreferences pref = getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Calendar expiryTime = Calendar.getInstance();
        Calendar daysTime = Calendar.getInstance();
        Integer tokenExperation = Integer.valueOf(sessionInfo.get("pref_token_expires"));
        // The multiplication is done in int before it widens to long, so lifetimes above 2,147,483
        // seconds wrap around.
        expiryTime.setTimeInMillis(daysTime.getTimeInMillis() + (tokenExperation * 1000));
        // A token refresh carries no user fields, so the stored ones are kept.
        if (sessionInfo.containsKey("pref_user_name")) {
            editor.putString("pref_user_photo", sessionInfo.get("pref_user_photo"));
            editor.putString("pref_user_name", sessionInfo.get("pref_user_name"));
            editor.putString("pref_user_surname", sessionInfo.get("pref_user_surname"));
        }
        // The refresh token is kept unless the response carries a new one. Token refresh responses
        // built in onSuccess carry none.
        if (sessionInfo.get("pref_refresh_token") != null) {
            saveRefreshToken(sessionInfo.get("pref_refresh_token"));
        }
        setAccessToken(sessionInfo.get("pref_access_token"));
        // The raw seconds value is written first and then overwritten by the absolute millisecond
        // time, which is the form isTokenValid parses.
        saveTokenExpiry(sessionInfo.get("pref_token_expires"));
        saveTokenExpiry(Long.toString(expiryTime.getTimeInMillis()));
        // This editor holds only the user fields; the tokens are written through their own
        // setters.
        editor.commit();
    }

    /**
     * Routes a push message by its messageType and drops a message that has none. A security state
     * notification opens nothing directly: it leaves the serial on the list activity as a device
     * to open. A friend invite shows the text and then runs the disconnect handler on the UI
     * thread. Both of these types require geyserListActivity to be set.
     */
    public void handleMessage(Map<String, String> message, String text) {
        String messageType = message.get("messageType");
        if (messageType == null) {
            return;
        }
        if (messageType.equalsIgnoreCase("GEYSER-FAULT")) {
            handleGeyserFault(message);
        } else if (messageType.equalsIgnoreCase("SECDEV-FAULT")) {
            handleSecurityDeviceFault(message);
        } else if (messageType.equalsIgnoreCase("SECDEV-STATE-NOTIFICATION")) {
            String serial = message.get("serial");
            if (frameworkClient == null) {
                // Recovers the client when a message arrives before it has been assigned.
                frameworkClient = SnnClient.getInstance();
            }

            if (serial != null) {
                geyserListActivity.pendingDeviceId = serial;
                geyserListActivity.pendingDeviceOpen = true;
                geyserListActivity.pendingType = Device.TYPE_SECURITY;
            }
        } else if(messageType.equalsIgnoreCase(FireAlarmActivity.testAction)){
            // A test message is forwarded as a broadcast carrying the same action.
            Intent intent = new Intent();
            intent.setAction(FireAlarmActivity.testAction);
            sendBroadcast(intent);
        }else if (messageType.equalsIgnoreCase("FRIEND-INVITED")) {
            geyserListActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    onDisconnected();
                }
            });
        }
    }

    /**
     * Stores the JSON as text under the given key in the default preferences, writing
     * synchronously with commit; getPreference reads it back as a string.
     */
    public void savePreference(JSONObject value, String mStorageName) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(this).edit();
        preferences.putString(mStorageName, value.toString());
        preferences.commit();
    }

    @Override
    public void onSuccess(JSONObject response, String request_type, String application_data) {
        // A refresh response supplies only the token and its lifetime, so saveSession keeps the
        // stored user fields and refresh token. The new token then authenticates the client or
        // starts a connection. A response missing either field is logged and nothing is saved.
        if (request_type.equalsIgnoreCase("access_token_refresh_request")) {
            HashMap<String, String> sessionInfo = new HashMap<String, String>();
            try {
                String accessToken = response.getString("access_token");
                sessionInfo.put("pref_access_token", accessToken);
                sessionInfo.put("pref_token_expires", response.getString("expires_in"));
                saveSession(sessionInfo);
                onTokenRefreshed(accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request_type.equalsIgnoreCase("logout_user_request")) {
            // A successful revoke ends in the same local logout as a failed one.
            logout();
        }

    }

    @Override
    public void onReconnected() {
        // The group list is fixed. Refreshing starts, and the groups are subscribed, on the list
        // activity's UI thread.
        final List<String> groups = new ArrayList<String>();
        groups.add("snn:group:company:nedbank");
        geyserListActivity.runOnUiThread(new Runnable() {
            public void run() {
                geyserListActivity.startRefreshing();
                geyserListActivity.openAddGeyserIfNeeded();
                frameworkClient.subscribeToGroups(groups, true);
            }
        });
    }

    /**
     * Retries the refresh 500 ms later until more than 10 retries have been made, then resets the
     * counter and gives up. Starting from zero, the 11th failure schedules the last retry and the
     * 12th gives up. When giving up, the auth error path logs out at once, while the request
     * failure path first ends the framework session and revokes the refresh token.
     */
    public void handleTokenFailure(Boolean refresh_logout) {
        if (retryCount > 10) {
            retryCount = 0;
            if (refresh_logout) {
                logout();
            } else {
                refreshOrLogout();
            }
            showToast("Session expired", "Your session has expired, the application will log out. Please log in again.");
        } else {
            retryCount += 1;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshToken();
                }
            }, 500);

        }

    }

    @Override
    public void onMessage(String message) {
        // Messages containing jwt= are never passed to the notifier.
        if (!message.contains("jwt=")) {
            notifier.showMessage(message);
        }
    }

    @Override
    public void onFailure(JSONObject response, String type, String applicationData) {
        if (type.equalsIgnoreCase("access_token_refresh_request")) {
            handleTokenFailure(false);
        } else if (type.equalsIgnoreCase("logout_user_request")) {
            logout();
        }
    }

    public String getPreference(String mStorageName) {
        // A null key returns an empty string, the same as a missing entry.
        if (mStorageName != null) {
            return PreferenceManager.getDefaultSharedPreferences(this).getString(mStorageName, "");
        }
        return "";
    }

    @Override
    public void onRetry() {
        // A framework retry always restarts the token refresh, which does nothing when no refresh
        // token is stored.
        refreshToken();
    }

    /*
        Session Managment
     */

    @Override
    public void onConnected() {
        // An invalid token starts a refresh instead. Authentication then follows from
        // onSuccess through onTokenRefreshed.
        if (!isTokenValid()) {
            refreshToken();
        } else {
            String accessToken = getAccessToken();
            // With a valid token, the client is reset and then authenticated with the token held
            // in memory.
            if (frameworkClient != null) {
                if (accessToken != null) {
                    frameworkClient.reset();
                    frameworkClient.authenticate(accessToken);
                }
            }
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Undoes onForeground: it unregisters the load receiver, stops the list activity's timer and
     * finishes the current activity together with those below it that share its affinity. The
     * connection is closed unless a device load is in progress. Calls must alternate with
     * onForeground, because unregistering a receiver that is not registered throws.
     */
    public void onBackground() {

        Log.d("SNFramework", "----------------------------------------> App is in Background");
        unregisterReceiver(devicesLoadedReceiver);

        if (geyserListActivity.timer != null) {
            geyserListActivity.timer.cancel();
        }

        if (currentActivity != null) {
            currentActivity.finishAffinity();
        }
        if (!loadingDevices) {
            frameworkClient.disconnect();
        }
    }

    /**
     * getRefreshToken reads it back from the same store.
     */
    public void saveRefreshToken(String refreshToken) {
        PreferenceStore.getInstance().putString("pref_refresh_token", refreshToken);
    }

    /**
     * Registers the receiver that mirrors devicesLoaded, then refreshes the list;
     * geyserListActivity must already exist.
     */
    public void onForeground() {
        Log.d("SNFramework", "----------------------------------------> App is in Foreground");
        registerReceiver(devicesLoadedReceiver, AppUtils.getIntentFilter());
        geyserListActivity.refreshDevices();
    }

    /**
     * Writes asynchronously with apply to the same file the session data uses; getTokenExpiry
     * reads this key.
     */
    public void saveTokenExpiry(String expiry) {
        SharedPreferences.Editor edit = getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE).edit();
        edit.putString("pref_token_expires", expiry).apply();
    }

    /**
     * Connects on a new thread so the caller does not wait for the socket. reconnecting and
     * devicesLoaded are cleared first. Failures are only logged, so the caller gets no signal.
     */
    public void fetchDevicesAsync() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    devicesLoaded = false;
                    try {
                        frameworkClient.reconnecting = false;
                        frameworkClient.connect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (WebSocketException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void onTokenRefreshed(String accessToken) {
        // An open connection is reauthenticated with the new token. Otherwise a connection is
        // started in the background, and onConnected then finds the freshly saved token valid.
        if (frameworkClient.isConnected() && accessToken != null) {
            devicesLoaded = false;
            frameworkClient.authenticate(accessToken);
        } else {
            fetchDevicesAsync();
        }
        // The login screen may be restored on its own, before any device list exists.
        if (geyserListActivity != null) {
            geyserListActivity.startRefreshing();
        }
    }

    /**
     * Copies the client's devicesLoaded flag whenever any of the listed device load or update
     * actions arrives, comparing actions without regard to case. It is registered in onForeground
     * and unregistered in onBackground.
     */
    private final BroadcastReceiver devicesLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quameto.snframework.all.devices.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.geyser.updated".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.collection.geysers.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.geyser.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.security.updated".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.collection.security.devices.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.security.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.fire.alarm.updated".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.fire.alarm.loaded".equalsIgnoreCase(intent.getAction()) ||
                    "com.quameto.snframework.collection.fire.alarm.loaded".equalsIgnoreCase(intent.getAction())
            ) {
                devicesLoaded = frameworkClient.devicesLoaded;
            }
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Subscribes once for each device type among the client's devices, directly on the calling
     * thread. It then queues four follow-up tasks that runPendingTask runs one per second. For
     * example, two geysers and one fire alarm give one geyser subscription and one fire alarm
     * subscription. The previous timer and queue are replaced, so calling this again restarts from
     * the first task. A null client does nothing.
     */
    public void startPendingTasks() {
        if (frameworkClient != null) {
            taskIndex = 0;
            subscriptions = new HashMap<>();
            pendingTasks = new ArrayList<>();
            for (DeviceItem device : frameworkClient.devices.values()) {
                String type = device.getType();
                if (type != null) {
                    // Null types and types other than these three are skipped.
                    if (type.equalsIgnoreCase(Device.TYPE_GEYSER) && subscriptions.get(Device.TYPE_GEYSER) == null) {
                        subscriptions.put(Device.TYPE_GEYSER, true);
                        try {
                            frameworkClient.subscribeGeysers();
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    } else if (type.equalsIgnoreCase(Device.TYPE_SECURITY) && subscriptions.get(Device.TYPE_SECURITY) == null) {
                        subscriptions.put(Device.TYPE_SECURITY, true);
                        try {
                            frameworkClient.subscribeSecurityDevices();
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    } else if (type.equalsIgnoreCase(Device.TYPE_FIRE_ALARM) && subscriptions.get(Device.TYPE_FIRE_ALARM) == null) {
                        subscriptions.put(Device.TYPE_FIRE_ALARM, true);
                        try {
                            frameworkClient.subscribeFireAlarms();
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            pendingTasks.add(SnnClient.TASK_SUBSCRIBE);
            pendingTasks.add("Subscribe:GeyserAdapter:getFaultMetadata");
            pendingTasks.add(SnnClient.TASK_SUBSCRIBE_UPDATES);
            pendingTasks.add("UPDATE_FCM");
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }

            refreshTimer = new Timer();
            TimerTask refreshTimerTask = new TimerTask() {
                public void run() {
                    runPendingTask();
                }
            };
            // The first tick comes after one second and then every second, on the timer's own
            // background thread, so the queued framework calls run off the main thread.
            refreshTimer.scheduleAtFixedRate(refreshTimerTask, 1000, 1000);
        }
    }

    /**
     * Returns null when no store instance is available.
     */
    public String getRefreshToken() {
        PreferenceStore store = PreferenceStore.getInstance();
        if (store != null) {
            return store.getString("pref_refresh_token");
        }
        return null;
    }

    public Map<String, ?> getUserPreferences() {
        return getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Returns an empty string when no expiry is stored, which isTokenValid treats as invalid.
     */
    public String getTokenExpiry() {
        return getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE)
                .getString("pref_token_expires", "");
    }

    /**
     * Null and empty values both count as having no refresh token.
     */
    public boolean hasRefreshToken() {
        String refreshToken = getRefreshToken();
        if (refreshToken == null) {
            return false;
        }
        return !refreshToken.isEmpty();
    }

    /**
     * Valid only when the token and the expiry are both non-empty and the expiry, read as epoch
     * milliseconds, is later than now. Because the token lives only in memory, after a process
     * restart this returns false even if the stored expiry is still ahead. A non-numeric expiry
     * throws NumberFormatException.
     */
    public boolean isTokenValid() {
        String accessToken = getAccessToken();
        String expiry = getTokenExpiry();
        boolean result = false;
        if (expiry != null && accessToken != null && !expiry.isEmpty() && !accessToken.isEmpty()) {
            Calendar currentTime = Calendar.getInstance();
            long time = Long.parseLong(expiry);
            Calendar expiryCalendar = Calendar.getInstance();
            expiryCalendar.setTimeInMillis(time);
            // For example, an expiry 1000 ms ahead compares positive and gives true; an expiry
            // equal to now gives false.
            result = expiryCalendar.compareTo(currentTime) > 0;
        }
        return result;
    }

    @Override
    public void onCreate() {
        // Lifecycle callbacks, preferences, the request queue and the notifier are all set up
        // before the framework client is created with this object as its callbacks.
        super.onCreate();
        lifecycleCallbacks = new LifecycleCallbacks();
        lifecycleCallbacks.appContext = this;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        initPreferences();
        RequestManager.getInstance(this);
        AppUtils.init(this);
        initNotifier();
        this.frameworkClient = SnnClient.initialize(this, this);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }

    /**
     * Runs the check on an AsyncTask and blocks on get until it finishes, so the calling thread
     * waits. An execution failure or an interruption counts as background.
     */
    public Boolean isAppInForeground() {
        try {
            Boolean result = new ProcessCheckTask().execute(getApplicationContext()).get();
            return result;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {

        }
        return false;
    }

    /*
        Tasks
     */
    class ProcessCheckTask extends AsyncTask<Context, Void, Boolean> {

        /**
         * True only when a process with this package's name has foreground importance; a null
         * process list counts as background.
         */
        private boolean isAppForeground(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApp = am.getRunningAppProcesses();
            if (runningApp == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo proc : runningApp) {
                if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && proc.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {
            return isAppForeground(contexts[0].getApplicationContext());
        }
    }

    /**
     * Clears and disconnects the client, reloads and shows the list activity, then wipes the
     * stored session and the user's name and photo. Finally it starts the list screen with
     * CLEAR_TOP, so the screens above it close.
     */
    public void logout() {
        frameworkClient.clear();
        frameworkClient.disconnect();
        geyserListActivity.loadDevices();
        geyserListActivity.showGeyserList();
        SharedPreferences pref = getSharedPreferences("com.myleash.leash.shared_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        clearSession();
        editor.putString("pref_user_name", "");
        editor.putString("pref_user_photo", "");
        editor.commit();
        Intent intent = new Intent(this, GeyserListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    public void refreshOrLogout() {
        try {
            // A framework logout failure is logged, and the revoke still goes ahead.
            frameworkClient.logout();
        } catch (ApiException e) {
            e.printStackTrace();
        }

        // The framework session is ended first. The refresh token is then revoked only if one is
        // stored, and the result returns through onSuccess or onFailure as
        // logout_user_request, which both call logout().
        String refreshToken = getRefreshToken();
        // The client credentials come Base64-encoded from the native methods and are decoded with
        // the platform's default charset.
        String clientId = new String(Base64.decode(getClientId(), Base64.DEFAULT));
        String clientSecret = new String(Base64.decode(getClientSecret(), Base64.DEFAULT));

        if (hasRefreshToken()) {
            HashMap<String, String> loginInfo = new HashMap<String, String>();
            loginInfo.put("token", refreshToken);
            loginInfo.put("client_id", clientId);
            loginInfo.put("client_secret", clientSecret);
            StringRequest request = RequestManager.buildRevokeRequest(loginInfo, this, "logout_user_request");
            RequestManager manager = RequestManager.getInstance(this);
            manager.addToRequestQueue(request, this, "logout_user_request");
        }
    }

    public void loadDevices() {
        // The start broadcast goes out before either path. With no client, a fresh connect runs in
        // the background.
        sendBroadcast(new Intent("application_load_devices_start"));
        if (frameworkClient == null) {
            fetchDevicesAsync();
        } else {
            // With the flag set, the resulting disconnect triggers a reconnect in onDisconnected
            connected = true;
            frameworkClient.disconnect();
        }
    }

    /**
     * Sends a refresh_token grant with the stored refresh token and the decoded client
     * credentials, tagged access_token_refresh_request, so its outcome reaches the callbacks that
     * handle that tag. With no stored refresh token, nothing is sent and no callback follows.
     */
    public void refreshToken() {
        if (hasRefreshToken()) {
            String refreshToken = getRefreshToken();
            String clientId = new String(Base64.decode(getClientId(), Base64.DEFAULT));
            String clientSecret = new String(Base64.decode(getClientSecret(), Base64.DEFAULT));
            HashMap<String, String> loginInfo = new HashMap<String, String>();
            loginInfo.put("grant_type", "refresh_token");
            loginInfo.put("refresh_token", refreshToken);
            loginInfo.put("client_id", clientId);
            loginInfo.put("client_secret", clientSecret);
            StringRequest request = RequestManager.createTokenRequest(loginInfo, this, "access_token_refresh_request");
            RequestManager manager = RequestManager.getInstance(this);
            manager.addToRequestQueue(request, this, "access_token_refresh_request");
        }
    }


    /**
     * Empties the preference store, drops the in-memory token and removes the stored expiry, so
     * isTokenValid returns false afterwards.
     */
    public void clearSession() {
        PreferenceStore.getInstance().clear();
        this.accessToken = null;
        SharedPreferences pref = getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE);
        pref.edit().remove("pref_token_expires").apply();
    }

    public void showNetworkFailure() {
        Toast.makeText(getApplicationContext(), "Network Failure, please check your internet connection", Toast.LENGTH_LONG).show();
    }

    public void sendFcmToken() {
        // Get updated InstanceID token.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The push token is registered only while the sentTokenToServer flag is unset and Firebase
        // has a token available; a registration failure is only logged.
        boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
        if (!sentToken) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null) {
                try {
                    frameworkClient.registerFcmToken(refreshedToken);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Screens waiting on OTP verification learn of success through this broadcast;
     * sendPhoneVerified does the same for phone verification.
     */
    public void sendOtpVerified() {
        sendBroadcast(new Intent("application_verify_otp"));
    }

    public void sendPhoneVerified() {
        sendBroadcast(new Intent("application_verify_phone"));
    }
}
