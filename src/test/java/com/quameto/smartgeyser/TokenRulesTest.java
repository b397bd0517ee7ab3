/*
 * Checks two token rules of AppContext against a stub server that is started fresh for each test
 * and stopped after it. The first test records outgoing Volley requests. It shows that
 * refreshToken sends nothing until a refresh token is saved, then sends one form-encoded POST to
 * the server's token path carrying the grant, the token and the client credentials. The second
 * test puts the stored expiry a minute ahead and then a second behind the current time, and
 * expects isTokenValid to go from true to false.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.android.volley.Request;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/** The rules the session requests rest on (AppContext with RequestManager). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TokenRulesTest {

    /**
     * Started in setUp and stopped in tearDown, so every test has its own server; the expected
     * refresh URL is built from its REST port.
     */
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
    public void refreshIsSentOnlyWithAStoredRefreshTokenAndCarriesGrantAndClient() throws Exception {
        AppContext app = TestCloud.app();
        List<Request<?>> sent = TestCloud.recordRequests();
        app.refreshToken();
        // No refresh token has been saved yet, so the recorded request list must still be empty
        // after the call.
        assertTrue(sent.isEmpty());

        app.saveRefreshToken("stored-refresh-token");
        app.refreshToken();
        assertEquals(1, sent.size());
        Request<?> request = sent.get(0);
        assertEquals(Request.Method.POST, request.getMethod());
        assertEquals("http://localhost:" + server.restPort() + "/oauth/token", request.getUrl());
        assertTrue(request.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
        // The body is a form string, and prefixing "?" lets Uri parse it as a query so each field
        // can be read by name.
        Uri form = Uri.parse("?" + new String(request.getBody(), StandardCharsets.UTF_8));
        assertEquals("refresh_token", form.getQueryParameter("grant_type"));
        assertEquals("stored-refresh-token", form.getQueryParameter("refresh_token"));
        assertEquals("smartgeyser-local", form.getQueryParameter("client_id"));
        assertEquals("local-secret", form.getQueryParameter("client_secret"));
    }

    @Test
    public void accessTokenIsValidOnlyBeforeTheStoredExpiry() {
        AppContext app = TestCloud.app();
        long now = Calendar.getInstance().getTimeInMillis();
        app.setAccessToken("access-token");
        // The expiry is stored as a millisecond string; now plus 60000 lies one minute ahead and
        // now minus 1000 one second behind.
        app.saveTokenExpiry(Long.toString(now + 60000));
        assertTrue(app.isTokenValid());
        app.saveTokenExpiry(Long.toString(now - 1000));
        assertFalse(app.isTokenValid());
    }
}
