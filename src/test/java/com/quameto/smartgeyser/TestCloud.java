/*
 * Shared fixture for the app's Robolectric tests. start runs a StubServer, resets RequestManager's
 * singleton and writes the server's REST and socket addresses into the default preferences, so
 * each test talks to its own server. settle and waitFor advance the paused main looper while real
 * network threads get real time. startNext turns an activity's recorded start intent into a live
 * activity, and signIn chains these steps through the launcher, intro and login. Further helpers
 * read texts from views, answer list dialogs, record queued requests, act as a second phone over
 * the socket, and deliver a push message.
 */
package com.quameto.smartgeyser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.network.RequestManager;
import com.quameto.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the stand-in server on free ports, the app pointed at it, and time to run. */
public final class TestCloud {

    /**
     * The account that logs in successfully against a fresh server; signIn() and the login tests
     * use it.
     */
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "Passw0rd!";

    private TestCloud() {
    }

    /** Starts a fresh server and points the app's settings at it. */
    public static StubServer start() throws Exception {
        // The ports actually in use are read back below through restPort() and socketPort().
        StubServer server = StubServer.start(0, 0);
        // The request queue is a process-wide singleton; each test's application gets its own.
        java.lang.reflect.Field instance = RequestManager.class.getDeclaredField("instance");
        // The static field is private, so it is opened first. Setting it to null, with no
        // receiver, makes the next getInstance build a new manager.
        instance.setAccessible(true);
        instance.set(null, null);
        // Builds that new manager now, on the current test's application.
        RequestManager.getInstance(app());
        // commit writes synchronously, so both addresses are stored before any activity reads the
        // settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://localhost:" + server.restPort() + "/")
                .putString("socket_url", "ws://localhost:" + server.socketPort() + "/socket").commit();
        return server;
    }

    public static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its clock) while the server and the client's threads work. */
    public static void settle(long millis) {
        // Alternates 50 ms of looper time with 20 ms of real sleep until the wall-clock time runs
        // out. For 100 ms that is about five rounds, which move the looper clock about 250 ms,
        // faster than real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs until the condition holds, or fails after the time given. */
    public static void waitFor(java.util.function.BooleanSupplier condition, long millis) {
        // The condition is checked before each 50 ms settle, so one that already holds returns at
        // once. The deadline is tested only after a false result.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            settle(50);
        }
    }

    /** The activity that this one asked to start, created as Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next;
        // Pops started intents in order, skipping those for other classes. Skipped intents are
        // consumed and lost to later calls, and running out throws.
        do {
            next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("expected " + expected.getSimpleName() + " to start");
            }
        } while (!expected.getName().equals(next.getComponent().getClassName()));
        // Builds the expected activity with that intent and runs it through setup, that is create,
        // start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Signs the seeded account in as a user would: the launcher opens, then LoginActivity, which
     * opens the device list. Returns that list once all devices have loaded.
     */
    public static GeyserListActivity signIn() {
        return signIn(EMAIL, PASSWORD);
    }

    /** signIn() for another seeded account. */
    public static GeyserListActivity signIn(String email, String password) {
        // The controller is kept so the launcher can be paused, stopped and destroyed later.
        org.robolectric.android.controller.ActivityController<GeyserListActivity> launcher = Robolectric.buildActivity(GeyserListActivity.class).setup();
        // Lets the launcher's start-up run so that it asks for the intro before startNext looks.
        settle(200);
        startNext(launcher.get(), IntroActivity.class);
        // The intro covers the launcher's list, which stays alive under it until the login's CLEAR_TOP.
        launcher.pause().stop();
        // The login screen is built directly rather than through the intro's button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, password);
        // Peeking leaves the pending start for startNext to consume.
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000);
        GeyserListActivity list = startNext(login, GeyserListActivity.class);
        // The launcher is destroyed only after the login has sent the app to the new list.
        launcher.destroy();
        // The framework client's devicesLoaded flag marks the devices as fetched; the extra settle
        // lets the list draw them.
        waitFor(() -> app().frameworkClient.devicesLoaded, 10000);
        settle(300);
        return list;
    }

    /** Types the email and password into the login screen and taps its button. */
    public static void logIn(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.emailTextView)).setText(email);
        ((TextView) login.findViewById(R.id.passwordTextView)).setText(password);
        login.loginTapped(null);
    }

    /** Position of the first list row whose drawn texts include text, or -1. */
    public static int row(ListView list, String text) {
        // getView builds each row fresh, with no recycled view, so rows off screen are searched as
        // well. contains matches a whole text, not a part of one.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the list row that shows text, as a user would. */
    public static void tapRow(ListView list, String text) {
        int position = row(list, text);
        if (position < 0) {
            throw new AssertionError("no row " + text);
        }
        // performItemClick delivers the click to the list's item-click listener at that position.
        Shadows.shadowOf(list).performItemClick(position);
    }

    /** Taps a list row, then a button of the dialog it opens; waits for the toast that follows. */
    public static void answer(ListView list, String row, int button, String toast) {
        tapRow(list, row);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The toast must equal toast exactly within five seconds; the settle then lets follow-up
        // work run.
        waitFor(() -> toast.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
        settle(300);
    }

    /** The showing dialog whose texts include text (a screen below may show its own), or null. */
    public static android.app.Dialog dialog(String text) {
        // getShownDialogs also lists dialogs already closed, so isShowing picks out the ones still
        // up.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts of a view and its children. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons and edit fields are TextViews too, so their labels and contents are collected.
        // The order is depth-first, from the first child to the last.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** From now on, every request the app queues on its RequestManager (tags via getTag()). */
    public static List<com.android.volley.Request<?>> recordRequests() throws Exception {
        // The private queue is read by reflection, since the listener must be added to that exact
        // RequestQueue.
        java.lang.reflect.Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // Synchronized because the list can grow while a test reads it.
        List<com.android.volley.Request<?>> sent = java.util.Collections.synchronizedList(new ArrayList<>());
        ((com.android.volley.RequestQueue) queue.get(RequestManager.getInstance(app()))).addRequestEventListener((request, event) -> {
            // Volley reports several events per request; keeping only REQUEST_QUEUED records each
            // request once, whatever its outcome. Requests queued before this call are not
            // included.
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        });
        return sent;
    }

    /**
     * Another phone, signed in as email, sends one socket request (as the stand-in server's SocketApi
     * reads them) to the server and returns its answer; the app hears of it only through the server.
     */
    public static String otherPhone(StubServer server, String email, String password, String op, String args) throws Exception {
        // First gets an access token for email with a password-grant form on the server's token
        // endpoint. It then opens its own WebSocket, authenticates as message 1 and sends the
        // operation as message 2.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                "http://localhost:" + server.restPort() + "/oauth/token").openConnection();
        // Enabling output makes the connection send the form as a POST body.
        http.setDoOutput(true);
        http.getOutputStream().write(("grant_type=password&username=" + email + "&password=" + password
                + "&client_id=smartgeyser-local&client_secret=local-secret").getBytes("UTF-8"));
        String token = new org.json.JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8")).getString("access_token");
        final java.util.concurrent.BlockingQueue<String> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        com.neovisionaries.ws.client.WebSocket phone = new com.neovisionaries.ws.client.WebSocketFactory()
                .createSocket("ws://localhost:" + server.socketPort() + "/socket")
                .addListener(new com.neovisionaries.ws.client.WebSocketAdapter() {
                    @Override
                    public void onTextMessage(com.neovisionaries.ws.client.WebSocket ws, String text) {
                        // Only texts beginning with the id-2 prefix are kept, so the
                        // authentication reply is ignored; this relies on id being the first key,
                        // with no space after the colon.
                        if (text.startsWith("{\"id\":2")) {
                            answers.add(text);
                        }
                    }
                }).connect();
        // op and args are inserted as they are, so args must already be valid JSON text.
        phone.sendText("{\"id\":1,\"op\":\"authenticate\",\"args\":{\"token\":\"" + token + "\"}}");
        phone.sendText("{\"id\":2,\"op\":\"" + op + "\",\"args\":" + args + "}");
        // Waits up to five seconds and returns null if no answer came.
        String answer = answers.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        phone.disconnect();
        return answer;
    }

    /** Plays the push service: hands FCMListenerService one message (data keys and values, then the shown body). */
    public static void push(String body, String... keysAndValues) {
        java.util.Map<String, String> data = new java.util.HashMap<>();
        // Keys and values alternate; an odd count throws on the last key, and a repeated key keeps
        // its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new service is created for each call and given the data map with a notification of
        // fixed title and the body; settle then lets the posted work run.
        Robolectric.buildService(com.quameto.smartgeyser.notifications.FCMListenerService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data,
                        new com.google.firebase.messaging.RemoteMessage.Notification("Smart Home", body)));
        settle(100);
    }
}
