/*
 * Walks the add-geyser flow against a stub server per test. The cell number is entered and saved,
 * the started intent is checked to target VerifyOTPActivity, that activity is built from it, and a
 * PIN is submitted. The right PIN leads back to the device list, which later shows the new geyser
 * while the server records this account as its owner. An empty number, an overlong number and a
 * wrong PIN are refused with toasts. A further test signs in with an account whose cell number is
 * not yet verified and counts how often the add screen opens.
 */
package com.quameto.smartgeyser.geysers;

import static com.quameto.smartgeyser.TestCloud.app;
import static com.quameto.smartgeyser.TestCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quameto.smartgeyser.LoginActivity;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Add a geyser: cell number, then the PIN the server sent, then the list with the new geyser. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddGeyserTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Enters the cell number and opens the PIN screen that the app asks for. */
    private ActivityController<VerifyOTPActivity> enterCellNumber(AddGeyserActivity add) {
        ((TextView) add.findViewById(R.id.cellNumberTextview)).setText("082 123 4567");
        add.saveTapped(null);
        // The start is queued on the shadow; peek leaves it in place so getNextStartedActivity can
        // take it on the next line.
        waitFor(() -> Shadows.shadowOf(add).peekNextStartedActivity() != null, 10000);
        Intent next = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent passes on whatever extras the add screen put in it.
        return Robolectric.buildActivity(VerifyOTPActivity.class, next).setup();
    }

    private void enterPin(VerifyOTPActivity verify, String pin) {
        ((TextView) verify.findViewById(R.id.otpNumberTextview)).setText(pin);
        verify.submitTapped(null);
    }

    @Test
    public void rightPinAttachesTheGeyserAndTheListShowsIt() {
        GeyserListActivity list = TestCloud.signIn();
        // the app's start-up tasks (update subscription ... push token) have run
        waitFor(() -> server.state().lastPushToken() != null, 10000);
        AddGeyserActivity add = Robolectric.buildActivity(AddGeyserActivity.class).setup().get();
        ActivityController<VerifyOTPActivity> controller = enterCellNumber(add);
        VerifyOTPActivity verify = controller.get();
        // This PIN is accepted by the stub, while the other test's 11111 is refused.
        enterPin(verify, "12345");

        waitFor(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null, 10000);
        Intent next = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(GeyserListActivity.class.getName(), next.getComponent().getClassName());
        // It acts once, though the devices that it reloads send more geyser events.
        TestCloud.settle(1500);
        assertNull(Shadows.shadowOf(verify).peekNextStartedActivity());
        // The list that it opened covers it, as on a device.
        controller.pause().stop();
        ListView rows = (ListView) list.findViewById(R.id.geyserListView);
        waitFor(() -> TestCloud.row(rows, "New geyser") >= 0, 15000);
        // The server now records this account as the owner of SG-100004; in the wrong-PIN test the
        // same field is still JSON null.
        assertEquals("snn:account:demo", server.state().device("SG-100004").get("owner").getAsString());
    }

    @Test
    public void signInWithAnUnverifiedCellNumberOpensAddGeyserOnce() {
        server.state().verifyEmail("unverified@example.com");
        // The list is built before logging in, so its shadow records every activity it starts once
        // the devices load.
        GeyserListActivity list = Robolectric.buildActivity(GeyserListActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestCloud.logIn(login, "unverified@example.com", TestCloud.PASSWORD);
        waitFor(() -> app().frameworkClient.devicesLoaded, 10000);
        TestCloud.settle(1000);
        int opened = 0;
        // Drains every queued start and counts only the add-geyser ones, so a second opening on a
        // later device event makes the count 2 and fails.
        for (Intent next; (next = Shadows.shadowOf(list).getNextStartedActivity()) != null; ) {
            opened += AddGeyserActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    @Test
    public void emptyOrInvalidNumberAndWrongPinAreTurnedBack() {
        TestCloud.signIn();
        AddGeyserActivity add = Robolectric.buildActivity(AddGeyserActivity.class).setup().get();
        add.saveTapped(null);
        // The empty field is refused before any format check, and no screen is started.
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.cellNumberTextview)).setText("082 123 45678");
        add.saveTapped(null);
        assertTrue(ShadowToast.showedToast("Please fill in valid cell number."));
        TestCloud.settle(1000);
        assertNull(Shadows.shadowOf(add).peekNextStartedActivity());

        VerifyOTPActivity verify = enterCellNumber(add).get();
        enterPin(verify, "11111");
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while the
        // wait polls.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to verify cell number"), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wrong PIN"));
        assertTrue(server.state().device("SG-100004").get("owner").isJsonNull());
        assertNull(Shadows.shadowOf(verify).peekNextStartedActivity());
    }
}
