/*
 * Checks how AppContext manages the session when the access token has expired. The tests record
 * every queued Volley request and then count them by tag. In the first test a valid refresh token
 * yields one refresh request and a new access token, and the device list keeps working. In the
 * second a refused refresh token yields twelve refresh requests and then a revoke. In the third
 * the server is stopped first: logout still clears the session locally, and refresh attempts end
 * in a local logout.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** AppContext keeps the session: it refreshes an expired access token, or gives up and logs out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionRefreshTest {

    /**
     * Tags that the app's refresh and revoke requests carry, compared with each recorded request's
     * getTag().
     */
    private static final String REFRESH = "access_token_refresh_request";
    private static final String REVOKE = "logout_user_request";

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
    public void expiredAccessTokenIsRefreshedWithTheStoredRefreshToken() throws Exception {
        GeyserListActivity list = TestCloud.signIn();
        AppContext app = TestCloud.app();
        String access = app.getAccessToken();
        String refresh = app.getRefreshToken();
        List<Request<?>> sent = TestCloud.recordRequests();
        // A stored user name is written first so that it can be checked for survival after the
        // refresh.
        app.getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE).edit().putString("pref_user_name", "Demo").commit();
        expire(app);

        // Refreshing the device list needs a valid token, which starts the refresh of the expired
        // one.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        TestCloud.waitFor(app::isTokenValid, 10000);
        // Exactly one refresh request is recorded from the menu tap through to the new token.
        assertEquals(1, count(sent, REFRESH));
        assertEquals("Demo", app.getUserPreferences().get("pref_user_name"));
        assertNotEquals(access, app.getAccessToken());
        // The refresh token is unchanged; only the access token is replaced.
        assertEquals(refresh, app.getRefreshToken());
        // The device list keeps working with the new token.
        TestCloud.waitFor(() -> app.frameworkClient.devicesLoaded, 10000);
        // The extra settle lets the list redraw with its devices, after which the list is visible
        // and the empty placeholder invisible.
        TestCloud.settle(1500);
        assertEquals(View.VISIBLE, list.findViewById(R.id.geyserListView).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.emptyBoxHolder).getVisibility());
    }

    @Test
    public void refusedRefreshIsRetriedElevenTimesThenLogsOut() throws Exception {
        GeyserListActivity list = TestCloud.signIn();
        AppContext app = TestCloud.app();
        List<Request<?>> sent = TestCloud.recordRequests();
        // A refresh token that this server did not issue, so each refresh is refused.
        app.saveRefreshToken("revoked-refresh-token");
        expire(app);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        TestCloud.waitFor(() -> !app.hasRefreshToken(), 20000);
        List<Object> tags = new ArrayList<>();
        // forEach on the synchronized list holds its lock, so the copy is consistent even if
        // recording continues.
        sent.forEach(request -> tags.add(request.getTag()));
        // Twelve refused refreshes (the first and eleven retries), then the refresh token is revoked.
        assertEquals(tags.toString(), Collections.nCopies(12, REFRESH), tags.subList(0, tags.indexOf(REVOKE)));
        assertNull(app.getAccessToken());
        // The logout restarts the launcher; startNext throws if that start was not recorded.
        TestCloud.startNext(list, GeyserListActivity.class);
    }

    @Test
    public void unansweredRevokeAndRefreshLogOutLocally() throws Exception {
        GeyserListActivity list = TestCloud.signIn();
        AppContext app = TestCloud.app();
        List<Request<?>> sent = TestCloud.recordRequests();
        // With the server stopped, every later request goes unanswered.
        server.stop();

        // logout_user_request without an answer: the app tells the user and logs out anyway.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        TestCloud.startNext(list, InfoViewActivity.class).findViewById(R.id.logoutButton).performClick();
        TestCloud.waitFor(() -> !app.hasRefreshToken(), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your session has expired"));
        assertFalse(app.isTokenValid());

        // access_token_refresh_request without an answer: retried, then a local logout, no revoke.
        app.saveRefreshToken("unreachable-refresh-token");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        TestCloud.waitFor(() -> !app.hasRefreshToken(), 20000);
        // The single revoke counted is the earlier one from the info screen, so the failed
        // refreshes sent none of their own.
        assertEquals(12, count(sent, REFRESH));
        assertEquals(1, count(sent, REVOKE));
    }

    /**
     * The lock is taken by hand because streaming a synchronized list is not locked by the
     * wrapper.
     */
    private static long count(List<Request<?>> requests, String tag) {
        synchronized (requests) {
            return requests.stream().filter(r -> tag.equals(r.getTag())).count();
        }
    }

    private static void expire(AppContext app) {
        // An expiry one second in the past makes the token invalid without waiting; the assertion
        // proves the app reads this stored value.
        app.saveTokenExpiry(Long.toString(Calendar.getInstance().getTimeInMillis() - 1000));
        assertFalse(app.isTokenValid());
    }
}
