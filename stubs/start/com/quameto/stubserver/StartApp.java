package com.quameto.stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.quameto.smartgeyser.LoginActivity;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.GeyserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the start command (README): Robolectric stands in for Android. It starts the
 * stand-in server, lets Robolectric create the app's AppContext, points the app's server settings
 * at the stand-in, starts the launcher activity as Android would and saves a picture of its screen.
 * With -Dstart.signIn=EMAIL:PASSWORD it first signs in through the real LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://localhost:" + server.restPort() + "/")
                .putString("socket_url", "ws://localhost:" + server.socketPort() + "/socket").commit();
        Activity shown = startNext(Robolectric.buildActivity(GeyserListActivity.class, new Intent()).setup().get(), 3000);
        String signIn = System.getProperty("start.signIn", "");
        if (signIn.contains(":")) {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.emailTextView)).setText(signIn.substring(0, signIn.indexOf(':')));
            ((TextView) login.findViewById(R.id.passwordTextView)).setText(signIn.substring(signIn.indexOf(':') + 1));
            ((LoginActivity) login).loginTapped(null);
            shown = startNext(login, 6000);
        }
        View root = shown.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(System.getProperty("start.picture", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + shown.getClass().getSimpleName() + " saved to " + file);
        server.stop();
    }

    /** Lets the app run, then starts the activity that it asked for, as Android would. */
    private static Activity startNext(Activity from, long millis) throws Exception {
        settle(millis);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return from;
        }
        Activity started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle(millis);
        return started;
    }

    /** Lets the main looper run the app's posted work while the server answers. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
