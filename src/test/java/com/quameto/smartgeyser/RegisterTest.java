/*
 * Registers a user through RegisterActivity against a fresh StubServer. The screen first fetches
 * its client token. A form with the surname missing is refused on the device, and no account
 * appears on the server. The full form creates an UNVERIFIED account, with its mobile number
 * stored in international form. Dismissing the success dialog closes the screen. A newly built
 * login screen's verification link then opens with the registered address already filled in.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new user registers; the account waits on the server for its email to be verified. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterTest {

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
    public void emptyFieldIsRefusedThenValidFormCreatesUnverifiedAccount() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The screen fetches its client token as it opens.
        TestCloud.waitFor(() -> !register.accessToken.isEmpty(), 10000);
        text(register, R.id.registerName, "Ann");
        text(register, R.id.registerEmail, "ann@example.com");
        text(register, R.id.cellNumberRegisterTextview, "082 555 1234");
        text(register, R.id.registerPassword, "Secret12!");
        // The surname is still empty at this point, which is what makes the form incomplete.
        register.registerTapped(null);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        // No account exists on the server for the address, so the refused form created nothing
        // there.
        assertNull(server.state().account("ann@example.com"));

        text(register, R.id.registerSurname, "Smith");
        register.registerTapped(null);
        // Success is reported as an AlertDialog, not as a toast, so the wait is on the latest
        // dialog's type.
        TestCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        JsonObject account = server.state().account("ann@example.com");
        // The spaced local number with its leading 0 is stored without spaces, with the 0 replaced
        // by +27.
        assertEquals("+27825551234", account.get("mobileNo").getAsString());
        assertEquals("Smith", account.get("lastName").getAsString());
        assertEquals("UNVERIFIED", account.get("status").getAsString());

        // Ok closes the screen; the verification screen (the login screen's link) offers the address.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Lets the click's dismissal and the screen's finish run on the main looper.
        TestCloud.settle(100);
        assertTrue(register.isFinishing());
        // A separate login screen, built after registration, whose verification screen must show
        // the registered address in its field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailVerificationTapped(null);
        EmailVerificationActivity verify = TestCloud.startNext(login, EmailVerificationActivity.class);
        assertEquals("ann@example.com", ((TextView) verify.findViewById(R.id.emailTextView)).getText().toString());
    }

    /**
     * Types value into the register screen's TextView with this id.
     */
    private static void text(RegisterActivity register, int id, String value) {
        ((TextView) register.findViewById(id)).setText(value);
    }
}
