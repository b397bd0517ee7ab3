/*
 * Drives the email-verification screen that the login screen's link opens, against a fresh
 * StubServer for each test. The first request names the seeded account, which the server reports
 * as already verified, so only a failure toast comes back. The second names an unverified seeded
 * account. The server's own count of verification emails for that account is then read back to
 * prove the request reached it.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Asking for a new verification email from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmailVerificationTest {

    /**
     * Started before and stopped after every test, so accounts and counters begin from their
     * seeded values each time.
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
    public void resendsTheVerificationEmailOfAnUnverifiedAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailVerificationTapped(null);
        EmailVerificationActivity verify = TestCloud.startNext(login, EmailVerificationActivity.class);
        TextView email = verify.findViewById(R.id.emailTextView);

        email.setText("demo@example.com");
        verify.sendTapped(null);
        // String.valueOf turns a missing toast (null) into the text "null", so the prefix check
        // keeps waiting instead of throwing.
        TestCloud.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to request"), 10000);
        assertEquals("Unable to request new verification email ,  This account is already verified", ShadowToast.getTextOfLatestToast());

        email.setText("unverified@example.com");
        verify.sendTapped(null);
        TestCloud.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Validation email has been sent"), 10000);
        // A count of exactly 1 shows that one tap produced one recorded verification email for
        // this account.
        assertEquals(1, server.state().account("unverified@example.com").get("verificationEmails").getAsInt());
    }
}
