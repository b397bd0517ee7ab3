/*
 * Walks the forgot-password screen, opened from the login screen, through three cases against a
 * fresh StubServer. An empty field is refused on the device. An unknown address gets the server's
 * refusal as a toast. The seeded address is accepted: the screen finishes, the server counts one
 * password reset, and the device list is asked to start next.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** A user who lost the password asks for a reminder from the login screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ForgotPasswordTest {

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
    public void sendsAPasswordReminderForAKnownAddress() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgotTapped(null);
        ForgotPasswordActivity forgot = TestCloud.startNext(login, ForgotPasswordActivity.class);
        TextView email = forgot.findViewById(R.id.forgotEditText);

        // The refusal toast is asserted at once, with no waitFor, so it must be shown
        // synchronously by the tap itself.
        forgot.forgotPasswordTapped(null);
        assertEquals("Please fill in an email address", ShadowToast.getTextOfLatestToast());

        email.setText("nobody@example.com");
        forgot.forgotPasswordTapped(null);
        TestCloud.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to send"), 10000);
        assertEquals("Unable to send the request,  No account with this email address", ShadowToast.getTextOfLatestToast());

        email.setText(TestCloud.EMAIL);
        forgot.forgotPasswordTapped(null);
        // Success finishes the screen, so the wait is on isFinishing; the toast and the next
        // started activity are read only after that.
        TestCloud.waitFor(forgot::isFinishing, 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Lost Password"));
        // The server's passwordResets counter for the seeded account must be exactly one after
        // this single accepted request.
        assertEquals(1, server.state().account(TestCloud.EMAIL).get("passwordResets").getAsInt());
        // Besides finishing, the screen must have asked for the device list; startNext throws if
        // no such start was recorded.
        assertNotNull(TestCloud.startNext(forgot, GeyserListActivity.class));
    }
}
