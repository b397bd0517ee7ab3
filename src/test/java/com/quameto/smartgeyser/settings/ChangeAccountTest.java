/*
 * Changes the account's email and cell number from MainSettingsActivity, which is opened from the
 * signed-in list's settings menu in setUp. Each change screen sends a request and then opens
 * ChangeCellEmailVerifyOTPActivity. The enterPin helper submits the PIN, dismisses the success
 * dialog and the "Loading Account data" dialog in turn, and returns the reopened settings list.
 * Each test then checks both the stub server's account record and the row the settings list shows.
 */
package com.quameto.smartgeyser.settings;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

/** Change email or cell number from main settings, confirmed with the PIN. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChangeAccountTest {

    private StubServer server;
    /**
     * Settings screen reached from the list's settings menu item; every test starts from it.
     */
    private MainSettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        server = start();
        GeyserListActivity list = signIn();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        settings = startNext(list, MainSettingsActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Types the PIN; on success closes both dialogs and returns the settings list it reopens. */
    private ListView enterPin(ChangeCellEmailVerifyOTPActivity otp, String pin, String changed) {
        ((TextView) otp.findViewById(R.id.otpNumberTextview)).setText(pin);
        otp.submitTapped(null);
        // Waits for the success text before reaching for the dialogs' buttons.
        waitFor(() -> dialog(changed + " changed successfully.") != null, 5000);
        ((AlertDialog) dialog("Verify OTP Success")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Each dismissal is followed by a settle so the next dialog or screen can appear.
        settle(100);
        ((AlertDialog) dialog("Loading Account data")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(300);
        // The reopened settings screen is the one the OTP screen starts after the account data
        // reloads.
        return startNext(otp, MainSettingsActivity.class).findViewById(R.id.securitySettingsListview);
    }

    @Test
    public void changesEmailAfterPinAndSettingsShowsIt() {
        tapRow((ListView) settings.findViewById(R.id.securitySettingsListview), "demo@example.com");
        ChangeEmailActivity change = startNext(settings, ChangeEmailActivity.class);
        TextView email = change.findViewById(R.id.emailTextView);
        // An address that differs only in case is taken as the current one, so the comparison
        // ignores case.
        email.setText("Demo@Example.com");
        change.saveTapped(null);
        assertEquals("This is your current email address.", getTextOfLatestToast());
        email.setText("new@example.com");
        change.saveTapped(null);
        // Peeks without removing the intent, so startNext can still take it.
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null, 5000);
        ChangeCellEmailVerifyOTPActivity otp = startNext(change, ChangeCellEmailVerifyOTPActivity.class);

        ListView rows = enterPin(otp, "12345", "Email address");
        // After the change, the account is found under the new address.
        assertEquals("new@example.com", server.state().account("new@example.com").get("emailAddress").getAsString());
        assertEquals(2, row(rows, "new@example.com"));
    }

    @Test
    public void withTheServerGoneBothEmailStepsCloseTheirProgressDialogs() throws Exception {
        tapRow((ListView) settings.findViewById(R.id.securitySettingsListview), "demo@example.com");
        ChangeEmailActivity change = startNext(settings, ChangeEmailActivity.class);
        ((TextView) change.findViewById(R.id.emailTextView)).setText("new@example.com");
        change.saveTapped(null);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null, 5000);
        ChangeCellEmailVerifyOTPActivity otp = startNext(change, ChangeCellEmailVerifyOTPActivity.class);
        // The server stops only after the OTP screen is open, so both steps below run with no
        // connection.
        server.stop();
        waitFor(() -> !app().frameworkClient.isConnected(), 5000);

        ((TextView) otp.findViewById(R.id.otpNumberTextview)).setText("12345");
        otp.submitTapped(null);
        // No "Verifying OTP..." dialog is left open when the request cannot go out.
        assertNull(dialog("Verifying OTP..."));
        // Going back to the change screen hits the same missing connection, and its progress
        // dialog must not stay either.
        change.saveTapped(null);
        assertNull(dialog("Changing email address..."));
        assertEquals("Network Failure, please check your internet connection", getTextOfLatestToast());
    }

    @Test
    public void changesCellNumberOnlyWithTheRightPinAndSettingsShowsIt() {
        tapRow((ListView) settings.findViewById(R.id.securitySettingsListview), "+27821234567");
        ChangeCellActivity change = startNext(settings, ChangeCellActivity.class);
        ((TextView) change.findViewById(R.id.cellNumberTextView)).setText("083 123 4567");
        change.saveTapped(null);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null, 5000);
        ChangeCellEmailVerifyOTPActivity otp = startNext(change, ChangeCellEmailVerifyOTPActivity.class);

        ((TextView) otp.findViewById(R.id.otpNumberTextview)).setText("54321");
        otp.submitTapped(null);
        waitFor(() -> String.valueOf(getTextOfLatestToast()).startsWith("Unable to verify"), 5000);
        assertEquals("+27821234567", server.state().account("demo@example.com").get("mobileNo").getAsString());

        ListView rows = enterPin(otp, "12345", "Cell number");
        assertEquals("+27831234567", server.state().account("demo@example.com").get("mobileNo").getAsString());
        assertEquals(1, row(rows, "+27831234567"));
        // The old number no longer appears in any row.
        assertTrue(row(rows, "+27821234567") < 0);
    }
}
