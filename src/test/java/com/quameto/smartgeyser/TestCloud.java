package com.quameto.smartgeyser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.network.RequestManager;
import com.quameto.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** Test helper: the stand-in server on free ports, the app pointed at it, and time to run. */
public final class TestCloud {

    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "Passw0rd!";

    private TestCloud() {
    }

    /** Starts a fresh server and points the app's settings at it. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0, 0);
        // The request queue is a process-wide singleton; each test's application gets its own.
        java.lang.reflect.Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs until the condition holds, or fails after the time given. */
    public static void waitFor(java.util.function.BooleanSupplier condition, long millis) {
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
        do {
            next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("expected " + expected.getSimpleName() + " to start");
            }
        } while (!expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Signs the seeded account in as a user would: the launcher opens, then LoginActivity, which
     * opens the device list. Returns that list once all devices have loaded.
     */
    public static GeyserListActivity signIn() {
        GeyserListActivity launcher = Robolectric.buildActivity(GeyserListActivity.class).setup().get();
        settle(200);
        startNext(launcher, IntroActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.emailTextView)).setText(EMAIL);
        ((TextView) login.findViewById(R.id.passwordTextView)).setText(PASSWORD);
        login.loginTapped(null);
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000);
        GeyserListActivity list = startNext(login, GeyserListActivity.class);
        waitFor(() -> app().frameworkClient.devicesLoaded, 10000);
        settle(300);
        return list;
    }
}
