/*
 * Drives the inactive, temperature, users and switch-off geyser screens under Robolectric against
 * a StubServer that is started fresh for every test. Before each test the user is signed in and
 * SG-100001 is placed in app().selectedGeyser, so that each screen can be built directly with no
 * intent. Each test checks what the screen displays, which activity it starts next, and what the
 * stub server stores afterwards. The switchOff helper goes from the detail tab's button through
 * SwitchOffGeyserActivity and its confirmation dialog, then returns the holiday end the server
 * recorded. Because the looper is paused, the tests call waitFor or settle before asserting on
 * anything that arrives later.
 */
package com.quameto.smartgeyser.geysers;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.WebviewActivity;
import com.quameto.snframework.SnnClient;
import com.quameto.snframework.Utils;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Geyser screens that nothing in the program starts, each started with the geyser handed over in
 * AppContext.selectedGeyser as its description says; and switch-off, from the detail's button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnlinkedGeyserScreensTest {

    /**
     * Started in setUp and stopped in tearDown; the users test also stops it part-way through to
     * cut the app's connection.
     */
    private StubServer server;
    /**
     * Signed-in geyser list; the switch-off test opens the "Main geyser" detail from it.
     */
    private GeyserListActivity list;

    @Before
    public void setUp() throws Exception {
        server = start();
        list = signIn();
        // The screens under test are built without an intent, so the geyser must already be
        // selected. It is looked up only after signIn so the client already holds the account's
        // geysers.
        app().selectedGeyser = SnnClient.getInstance().findGeyser("SG-100001");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void inactiveGeyserShowsItsTextsAndOpensTheWebLink() {
        GeyserInactiveActivity inactive = Robolectric.buildActivity(GeyserInactiveActivity.class).setup().get();
        assertEquals("SG-100001", ((TextView) inactive.findViewById(R.id.nameTextView)).getText().toString());
        assertTrue(texts(inactive.getWindow().getDecorView())
                .contains("This device is inactive. Contact support to activate it again."));
        // Called with null as the tapped view; the url extra is then read from the WebviewActivity
        // intent that the screen started.
        inactive.contactTapped(null);
        assertEquals("https://tracker.example/index.html", startNext(inactive, WebviewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void temperatureShowsTheSetPointAndOpensTheTemperatureSetting() {
        ActivityController<GeyserTempActivity> screen = Robolectric.buildActivity(GeyserTempActivity.class).setup();
        GeyserTempActivity temp = screen.get();
        assertEquals("SG-100001", ((TextView) temp.findViewById(R.id.nameTextView)).getText().toString());
        // The plain set point from the server's data for SG-100001; the settings screen shows the
        // same value with °C appended.
        assertEquals("60", ((TextView) temp.findViewById(R.id.tempTextView)).getText().toString());
        temp.setTempTapped(null);
        GeyserTempSettingsActivity setting = startNext(temp, GeyserTempSettingsActivity.class);
        // Gives the settings screen time to load before its text is read.
        settle(100);
        assertEquals("60\u00B0C", ((TextView) setting.findViewById(R.id.setPointTemperatureText)).getText().toString());
        // Left, the screen stops listening for geyser updates.
        Intent updated = new Intent("com.quameto.snframework.geyser.updated");
        // Counts the receivers before teardown so the check is relative: exactly one fewer
        // afterwards, whatever other screens are still registered.
        int listening = shadowOf(app()).getReceiversForIntent(updated).size();
        // Runs the lifecycle in order, because Robolectric expects pause before stop before
        // destroy.
        screen.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf(app()).getReceiversForIntent(updated).size());
    }

    @Test
    public void numberOfUsersIsSavedOnTheServerAndSkipGoesOn() throws Exception {
        GeyserUsersActivity users = Robolectric.buildActivity(GeyserUsersActivity.class).setup().get();
        TextView count = users.findViewById(R.id.geyserUsersTextview);
        // A count of 0 ends in the "Unable to save" toast and leaves the screen open, so the same
        // activity can retry with 5.
        count.setText("0");
        users.finishTapped(null);
        waitFor(() -> String.valueOf(getTextOfLatestToast()).startsWith("Unable to save geyser users"), 5000);
        count.setText("5");
        users.finishTapped(null);
        // Finishing marks a successful save; only then is the server's "users" value checked.
        waitFor(users::isFinishing, 5000);
        assertEquals(5, server.state().device("SG-100001").get("users").getAsInt());
        assertEquals(GeyserListActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());

        // Skip is asserted with no wait, so it finishes synchronously without contacting the
        // server.
        GeyserUsersActivity skipped = Robolectric.buildActivity(GeyserUsersActivity.class).setup().get();
        skipped.skipTapped(null);
        assertTrue(skipped.isFinishing());
        assertEquals(GeyserListActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        // Without a connection the count is not sent, and the screen is not left waiting.
        server.stop();
        // Waits until the client sees the connection drop; otherwise finishTapped could still try
        // to send.
        waitFor(() -> !app().frameworkClient.isConnected(), 5000);
        users = Robolectric.buildActivity(GeyserUsersActivity.class).setup().get();
        ((TextView) users.findViewById(R.id.geyserUsersTextview)).setText("3");
        users.finishTapped(null);
        assertEquals("Network Failure, please check your internet connection", getTextOfLatestToast());
        // The toast is already present and no dialog is left showing, so the failure is reported
        // without a progress dialog waiting on a reply.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Switches off from the detail's button, holiday switch as given; returns the end date the server holds and the tab shows. */
    private String switchOff(GeyserDetailTabActivity detail, boolean holiday, Calendar date) {
        // Finds the button by its visible text, and clicks the first match.
        ArrayList<View> button = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(button, "Switch off", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        SwitchOffGeyserActivity off = startNext(detail, SwitchOffGeyserActivity.class);
        Switch holidaySwitch = off.findViewById(R.id.holidaySwitch);
        // A click toggles the switch, so it is clicked only when its state differs from the one
        // wanted.
        if (holiday != holidaySwitch.isChecked()) {
            holidaySwitch.performClick();
        }
        ((DatePicker) off.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        off.continueTapped(null);
        waitFor(() -> dialog("Geyser switched off") != null, 5000);
        AlertDialog done = (AlertDialog) dialog("Geyser switched off");
        // dialog(...) is compared by identity with the done dialog. It is true only when that same
        // dialog also carries the holiday message with the formatted date, and that must match the
        // holiday flag.
        assertEquals(holiday, dialog("Main geyser was switched off. We will automatically switch it back on at this date : "
                + Utils.formatDate(date.getTime()) + ".") == done);
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle(100);
        assertTrue(off.isFinishing());
        // Reads the end date back from the server so the tab check uses exactly the stored string.
        String end = server.state().device("SG-100001").getAsJsonObject("state").get("holidayEnd").getAsString();
        waitFor(() -> GeyserDetailTest.tab(detail, 0).contains("Switched off until " + end), 5000);
        return end;
    }

    @Test
    public void switchesOffUntilADateOrForGoodAndTheServerHoldsIt() {
        // holidayEnd is compared as a UTC yyyy-MM-dd string, so the expected day is formatted the
        // same way.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_MONTH, 10);
        GeyserDetailTabActivity detail = GeyserDetailTest.open(list, "Main geyser");
        assertEquals(day.format(until.getTime()), switchOff(detail, true, until));
        // Without the holiday switch, the chosen date is ignored in favour of a far-off end. If
        // the picked year is Y, the stored end starts with Y+100, and only those first four
        // characters are checked.
        String forGood = switchOff(detail, false, until);
        assertEquals(until.get(Calendar.YEAR) + 100, Integer.parseInt(forGood.substring(0, 4)));
    }
}
