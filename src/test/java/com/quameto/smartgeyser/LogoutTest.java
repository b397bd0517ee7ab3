/*
 * Logs out through the info screen's button, reached from the device list's menu after a full
 * signIn. The test waits for the server to stop accepting the refresh token and for the app to
 * drop its own copy. It then checks that the access token, expiry and validity are all cleared.
 * Finally it follows the restarted launcher on to the intro.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.geysers.InfoViewActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

/** Log out from the info screen: the session ends on the server and in the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogoutTest {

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
    public void logOutRevokesTheRefreshTokenAndReturnsToTheStart() {
        GeyserListActivity list = TestCloud.signIn();
        AppContext app = TestCloud.app();
        // The token is kept before logout so the server can be asked afterwards whether it is
        // still live.
        String refreshToken = app.getRefreshToken();
        // Calling onOptionsItemSelected directly stands for tapping the info entry in the list's
        // menu.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        InfoViewActivity info = TestCloud.startNext(list, InfoViewActivity.class);

        info.findViewById(R.id.logoutButton).performClick();
        // Revocation on the server and clearing in the app are waited for separately; each must
        // happen within ten seconds.
        TestCloud.waitFor(() -> !server.state().refreshTokenLive(refreshToken), 10000);
        TestCloud.waitFor(() -> !app.hasRefreshToken(), 10000);
        assertNull(app.getAccessToken());
        // After logout the expiry reads back as an empty string, not as null.
        assertEquals("", app.getTokenExpiry());
        assertFalse(app.isTokenValid());
        // The app opens its launcher again, which shows the intro.
        GeyserListActivity launcher = TestCloud.startNext(info, GeyserListActivity.class);
        assertNotNull(TestCloud.startNext(launcher, IntroActivity.class));
    }
}
