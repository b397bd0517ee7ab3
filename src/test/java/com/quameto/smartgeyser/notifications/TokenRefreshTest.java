/*
 * Signs in and waits for the first push token to reach the stub server. It then clears
 * FirebaseInstanceId's static "instance" field so the next getInstance yields a different token.
 * Finally it calls onTokenRefresh on a service built by Robolectric and waits for the server to
 * record the new token.
 */
package com.quameto.smartgeyser.notifications;

import static com.quameto.smartgeyser.TestCloud.waitFor;
import static org.junit.Assert.assertNotEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

/** A push token that the push service renews reaches the server through FCMInstanceIDListenerService. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TokenRefreshTest {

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
    public void renewedTokenReachesTheServer() throws Exception {
        TestCloud.signIn();
        waitFor(() -> server.state().lastPushToken() != null, 10000); // sent once at start-up
        String first = server.state().lastPushToken();

        // the push service renews the token (its stand-in makes a new one on next use)
        Field instance = FirebaseInstanceId.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so both the target and the value passed to set are null.
        instance.set(null, null);
        String renewed = FirebaseInstanceId.getInstance().getToken();
        // Without a different token, the wait below would pass even if the refresh sent nothing.
        assertNotEquals(first, renewed);

        // create() attaches the service before onTokenRefresh is called directly, as the push
        // service would call it.
        Robolectric.buildService(FCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        waitFor(() -> renewed.equals(server.state().lastPushToken()), 10000);
    }
}
