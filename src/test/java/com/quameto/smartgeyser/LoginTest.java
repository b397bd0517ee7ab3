/*
 * Exercises sign-in through LoginActivity against a fresh StubServer. One test comes from the
 * launcher through the intro and tries three logins in turn. A wrong password gives a toast and
 * stores no token. An unverified account opens the verification screen and also stores no token.
 * The right password opens the device list and stores access and refresh tokens that the server
 * still accepts. The second test builds the login screen on its own, with no launcher beneath it,
 * and still reaches the device list.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Sign-in: a wrong password, an unverified account, then the right password. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void wrongPasswordUnverifiedAccountAndRightPassword() {
        AppContext app = TestCloud.app();
        GeyserListActivity launcher = Robolectric.buildActivity(GeyserListActivity.class).setup().get();
        IntroActivity intro = TestCloud.startNext(launcher, IntroActivity.class);
        intro.openLogin(null);
        LoginActivity login = TestCloud.startNext(intro, LoginActivity.class);

        TestCloud.logIn(login, TestCloud.EMAIL, "wrong");
        TestCloud.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to log in"), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Wrong email address or password"));
        // A refused login must leave AppContext without a refresh token.
        assertNull(app.getRefreshToken());

        TestCloud.logIn(login, "unverified@example.com", TestCloud.PASSWORD);
        // This outcome is a new screen rather than a toast, so the wait peeks at the pending
        // start, leaving it for startNext to consume.
        TestCloud.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000);
        EmailVerificationActivity verify = TestCloud.startNext(login, EmailVerificationActivity.class);
        assertTrue(((TextView) verify.findViewById(R.id.promptTextView)).getText().toString().contains("haven't verified"));
        assertNull(app.getRefreshToken());

        TestCloud.logIn(login, TestCloud.EMAIL, TestCloud.PASSWORD);
        TestCloud.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertNotNull(TestCloud.startNext(login, GeyserListActivity.class));
        // The server confirms that the stored refresh token is one it issued and still accepts.
        assertTrue(server.state().refreshTokenLive(app.getRefreshToken()));
        assertNotNull(app.getAccessToken());
        // The expiry is stored as a string of epoch milliseconds. The accepted window of 3,590,000
        // to 3,600,000 ms means an hour-long lifetime read back within ten seconds of being
        // stored.
        long expiresIn = Long.parseLong(app.getTokenExpiry()) - Calendar.getInstance().getTimeInMillis();
        assertTrue(expiresIn > 3590000 && expiresIn <= 3600000);
        assertTrue(app.isTokenValid());
    }

    @Test
    public void loginScreenRestoredAloneSignsIn() {
        // Android restores the login screen alone after the process was ended, with no device list.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestCloud.logIn(login, TestCloud.EMAIL, TestCloud.PASSWORD);
        TestCloud.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertNotNull(TestCloud.startNext(login, GeyserListActivity.class));
    }
}
