/*
 * Tests the fire alarm screen against a stub server that is restarted for each test. open() signs
 * in and taps the alarm's row. report() has the server change one status field and waits until the
 * device the screen holds returns a new status object, so the assertions read the screen only
 * after the update has landed. The tests check the title, serial, last-test text and test dialogs,
 * the order in which faults take the fault text, the light and badge, and a screen built with no
 * alarm selected.
 */
package com.quameto.smartgeyser.firealarm;

import static com.quameto.smartgeyser.TestCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.snframework.FireAlarm;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The fire alarm screen: its state light, fault text and last test, and a device test. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FireAlarmTest {

    private StubServer server;
    /**
     * Set by open() or built directly; fault(), light() and report() read from it, so it must be
     * set before any of them runs.
     */
    private FireAlarmActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void open() {
        GeyserListActivity list = TestCloud.signIn();
        TestCloud.tapRow((ListView) list.findViewById(R.id.geyserListView), "Kitchen smoke alarm");
        screen = TestCloud.startNext(list, FireAlarmActivity.class);
    }

    private String fault() {
        TextView fault = (TextView) screen.findViewById(R.id.faultTextView);
        // A hidden fault view counts as no fault and gives null, whatever text it still holds.
        return fault.getVisibility() == View.VISIBLE ? fault.getText().toString() : null;
    }

    private int light() {
        // Compares the light by the resource id its drawable was created from, read through the
        // Robolectric shadow, so green and red can be told apart as ids.
        return Shadows.shadowOf(((ImageView) screen.findViewById(R.id.lightImageView)).getDrawable()).getCreatedFromResId();
    }

    private static String dialogText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The alarm reports one status field; the server's update reaches the screen. */
    private void report(String field, boolean value) {
        FireAlarm alarm = screen.device;
        Object before = alarm.getStatus();
        server.report("FA-300001", field, value);
        // The wait is on identity, not equality: it ends when getStatus returns a different object
        // from the one held before, within 5000 ms.
        waitFor(() -> alarm.getStatus() != before, 5000);
        TestCloud.settle(100);
    }

    @Test
    public void showsTheAlarmAndATestEndsInTheSuccessDialog() {
        open();
        assertEquals("Kitchen smoke alarm", screen.getTitle().toString());
        assertEquals("FA-300001", ((TextView) screen.findViewById(R.id.serialTextView)).getText().toString());
        assertNull(fault());
        assertEquals(R.drawable.fire_alarm_light_green, light());
        // The expected text is built from the server's own last-test time in the screen's format,
        // so it stays right whatever time the seed holds.
        long tested = server.state().device("FA-300001").getAsJsonObject("state").get("lastTestTimestamp").getAsLong();
        assertEquals("Last test was on " + new SimpleDateFormat("d MMM yyyy, HH:mm").format(new Date(tested)) + ".",
                ((TextView) screen.findViewById(R.id.testPromptTextView)).getText().toString());

        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_test);
        // Selecting the test item opens the prompt, which the screen keeps in its alertDialog
        // field.
        AlertDialog prompt = screen.alertDialog;
        assertTrue(prompt.isShowing());
        assertTrue(dialogText(prompt).startsWith("Please test the Fire Alarm"));

        // The push replaces the dialog: the prompt closes and alertDialog now holds a new, showing
        // success dialog.
        TestCloud.push("Fire alarm test succeeded", "messageType", "FIRE-ALARM-TEST", "serial", "FA-300001");
        assertFalse(prompt.isShowing());
        assertTrue(screen.alertDialog.isShowing());
        assertEquals("Awesome, the Fire Alarm test was successful!", dialogText(screen.alertDialog));
    }

    @Test
    public void lightFaultTextAndBadgeFollowTheStatusTheServerSends() {
        open();
        // Across these steps the fault text goes to the alarm first, then the heat sensor, then
        // low battery before the smoke sensor; the light stays red while any of them is set and
        // turns green only when all are false.
        report("alarm", true);
        assertEquals("Fire Alarm", fault());
        assertEquals(R.drawable.fire_alarm_light_red, light());
        report("heatSensorFault", true);
        assertEquals("Fire Alarm", fault()); // the alarm comes first
        report("alarm", false);
        assertEquals("Heat Sensor Fault", fault());
        report("heatSensorFault", false);
        report("smokeSensorFault", true);
        report("lowBattery", true);
        assertEquals("Low Battery Fault", fault()); // before the smoke sensor
        report("lowBattery", false);
        assertEquals("Smoke Sensor Fault", fault());
        assertEquals(R.drawable.fire_alarm_light_red, light());
        report("smokeSensorFault", false);
        assertNull(fault());
        assertEquals(R.drawable.fire_alarm_light_green, light());

        report("notification", true);
        assertEquals("1", ((TextView) screen.findViewById(R.id.badgeNotification)).getText().toString());
        report("notification", false);
        // Once the notification is cleared, the badge view is removed rather than hidden, so
        // findViewById returns null.
        assertNull(screen.findViewById(R.id.badgeNotification));
    }

    @Test
    public void aStatusUpdateWithNoAlarmChosenLeavesTheScreenBlank() {
        TestCloud.signIn();
        // Clearing the selection before the screen is built leaves it without a device; the wait
        // therefore watches the client's own alarm object, and the fault view must still show
        // nothing.
        TestCloud.app().selectedFireAlarm = null;
        screen = Robolectric.buildActivity(FireAlarmActivity.class).setup().get();
        server.report("FA-300001", "alarm", true);
        waitFor(() -> TestCloud.app().frameworkClient.findFireAlarm("FA-300001").isAlarming(), 5000);
        TestCloud.settle(200);
        assertNull(fault());
    }
}
