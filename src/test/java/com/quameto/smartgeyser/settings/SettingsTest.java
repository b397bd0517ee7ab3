/*
 * Drives the settings screens in Robolectric against a local StubServer and checks both what the
 * screens show and what reaches the server. Each test gets a fresh server, a signed-in device list
 * and main settings opened from the list's settings menu item, all held in fields that setUp fills
 * in that order; tearDown stops the server. Tests open a device's screen with open, flip switches
 * with toggle and save with saveAndWait, which waits for the server's stored notification settings
 * and then checks the success toast. With the looper paused, work posted to the main thread waits
 * until the test lets the looper run.
 */
package com.quameto.smartgeyser.settings;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.firealarm.FireAlarmSettingsActivity;
import com.quameto.smartgeyser.geysers.GeyserInfoActivity;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.geysers.GeyserSettingsListActivity;
import com.quameto.smartgeyser.security.SecurityDeviceSettingsActivity;
import com.quameto.smartgeyser.security.SecurityDeviceZonesSettingsActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

/** Main settings, the settings of each device type, and renaming a device from them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    /**
     * Started anew for every test; tests query server.state() to see which notification settings,
     * names and co-owners were actually stored.
     */
    private StubServer server;
    /**
     * Kept after sign-in because the rename test reads this same screen's geyserListView to see
     * the new name.
     */
    private GeyserListActivity list;
    /**
     * Opened from the list's settings menu; open taps its rows, so a device screen can be opened
     * while another one is still on top.
     */
    private MainSettingsActivity settings;

    /**
     * The server must be up before signIn, and the settings menu item must be handled before
     * startNext looks for the screen it started.
     */
    @Before
    public void setUp() throws Exception {
        server = start();
        list = signIn();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        settings = startNext(list, MainSettingsActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, so each test's server is stopped before the
        // next one starts its own.
        server.stop();
    }

    /** Taps a device row of main settings; returns the screen it opens. */
    private <T extends Activity> T open(String deviceName, Class<T> screen) {
        // Main settings' rows live in a view with the id securitySettingsListview, the same id the
        // security and fire alarm screens use for theirs.
        tapRow((ListView) settings.findViewById(R.id.securitySettingsListview), deviceName);
        T activity = startNext(settings, screen);
        // Gives the opened screen time to run its start-up work before callers read its switches
        // or rows.
        settle(500);
        return activity;
    }

    /**
     * Builds the row with the given title afresh from the adapter, passing no view to reuse, and
     * returns that row's settingsSwitch; isChecked therefore shows the adapter's current state,
     * and performClick acts through whatever listener the adapter bound.
     */
    private static Switch toggle(ListView rows, String title) {
        return (Switch) rows.getAdapter().getView(row(rows, title), null, rows).findViewById(R.id.settingsSwitch);
    }

    /**
     * Taps save, then waits (limit 5000) until the server's stored settings of this type for the
     * demo account, as JSON text, equal expected; String.valueOf turns a not-yet-stored null into
     * "null", so the comparison does not throw. Example: Email turned off with push left on must
     * store {"email":false,"push":true}.
     */
    private void saveAndWait(Activity screen, String type, String expected) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_notifications));
        waitFor(() -> String.valueOf(server.state().notificationSettings("snn:account:demo", type)).equals(expected), 5000);
        settle(200);
        // Read only after the server holds the new settings, so the toast checked is the one for
        // this save and not an earlier message.
        assertEquals("Notification settings saved successfully", getTextOfLatestToast());
    }

    @Test
    public void mainSettingsShowsTheAccountRowsThenEachDeviceGroup() {
        ListView rows = settings.findViewById(R.id.securitySettingsListview);
        assertEquals(0, row(rows, "Account"));
        assertEquals(1, row(rows, "+27821234567"));
        assertEquals(2, row(rows, "demo@example.com"));
        // Group headers are checked by order only: GEYSER comes after the three account rows and
        // before both geysers, whatever order the geysers take.
        int geysers = row(rows, "GEYSER");
        assertTrue(geysers > 2 && geysers < row(rows, "Flat geyser") && geysers < row(rows, "Main geyser"));
        assertTrue(row(rows, "SECURITY DEVICE") < row(rows, "Home alarm"));
        assertTrue(row(rows, "FIREALARM") < row(rows, "Kitchen smoke alarm"));
    }

    @Test
    public void geyserOwnerSavesChoicesOnServerAndRowsOpenRenameSharingAndSupport() {
        GeyserSettingsListActivity screen = open("Main geyser", GeyserSettingsListActivity.class);
        ListView rows = screen.findViewById(R.id.geyserSettingsListView);
        // Both switches start on for the owned geyser.
        assertTrue(toggle(rows, "Email").isChecked() && toggle(rows, "Notifications").isChecked());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_notifications));
        // Saving before any switch is turned gives this message.
        assertEquals("No communication settings has been changed yet.", getTextOfLatestToast());
        // Turning Email off while Notifications stays on is what the expected JSON below records:
        // email false, push true.
        toggle(rows, "Email").performClick();
        saveAndWait(screen, "geyser", "{\"email\":false,\"push\":true}");

        // For the owner, the geyser's own name row opens rename; Co-owners opens the sharing list
        // and Support the geyser info screen.
        tapRow(rows, "Main geyser");
        startNext(screen, DeviceNameEditActivity.class);
        tapRow(rows, "Co-owners");
        startNext(screen, DeviceShareListActivity.class);
        tapRow(rows, "Support");
        startNext(screen, GeyserInfoActivity.class);
    }

    @Test
    public void geyserChoicesThatCouldNotBeFetchedAreNotSavedOverTheStoredOnes() {
        // The connection is down while the screen opens, and back before a switch is turned.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("socket_url", "ws://localhost:1/socket").commit();
        // The bad socket_url is committed before the disconnect, so any connection made while the
        // screen opens uses a port the stub server does not serve.
        app().frameworkClient.disconnect();
        waitFor(() -> !app().frameworkClient.isConnected(), 5000);
        settle(500);
        GeyserSettingsListActivity screen = open("Main geyser", GeyserSettingsListActivity.class);
        ListView rows = screen.findViewById(R.id.geyserSettingsListView);
        // With nothing fetched, both switches show off.
        assertFalse(toggle(rows, "Email").isChecked() || toggle(rows, "Notifications").isChecked());
        // Pointing back at the server's own socket port and reloading devices brings the
        // connection back before Email is turned.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("socket_url", "ws://localhost:" + server.socketPort() + "/socket").commit();
        app().loadDevices();
        waitFor(() -> app().frameworkClient.devicesLoaded, 10000);
        toggle(rows, "Email").performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_notifications));
        settle(500);
        // Nothing is stored for geyser: a save built on choices that were never fetched must not
        // overwrite the server's settings.
        assertNull(server.state().notificationSettings("snn:account:demo", "geyser"));
    }

    @Test
    public void coOwnerCannotRenameAndRemovesHimselfFromTheSharedGeyser() {
        GeyserSettingsListActivity screen = open("Flat geyser", GeyserSettingsListActivity.class);
        ListView rows = screen.findViewById(R.id.geyserSettingsListView);
        // A co-owner gets no Co-owners row; row gives -1 for a title that is not in the list.
        assertEquals(-1, row(rows, "Co-owners"));
        tapRow(rows, "Flat geyser");
        // Tapping the geyser's name starts no screen for a co-owner, so renaming is closed to him.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // The removal is answered with the dialog's negative button and expected to show this
        // toast.
        answer(rows, "Remove myself as co-owner", DialogInterface.BUTTON_NEGATIVE, "You have been removed from controlling this geyser.");
        assertTrue(screen.isFinishing());
        // The server's record for SG-100002, the shared geyser, is left with no friends.
        assertEquals(0, server.state().device("SG-100002").getAsJsonArray("friends").size());
    }

    @Test
    public void securityAndFireAlarmChoicesSaveOnServerAndZoneSetupOpens() {
        SecurityDeviceSettingsActivity security = open("Home alarm", SecurityDeviceSettingsActivity.class);
        ListView rows = security.findViewById(R.id.securitySettingsListview);
        // Turning Notifications off on the security device leaves Email on, so the stored secdev
        // settings read email true, push false.
        toggle(rows, "Notifications").performClick();
        saveAndWait(security, "secdev", "{\"email\":true,\"push\":false}");
        tapRow(rows, "Zone Setup");
        startNext(security, SecurityDeviceZonesSettingsActivity.class);

        // open taps main settings directly, so the security screen need not be closed first.
        FireAlarmSettingsActivity fire = open("Kitchen smoke alarm", FireAlarmSettingsActivity.class);
        rows = fire.findViewById(R.id.securitySettingsListview);
        // The fire alarm's Email starts on; turning it off stores email false, push true under
        // firealarm.
        assertTrue(toggle(rows, "Email").isChecked());
        toggle(rows, "Email").performClick();
        saveAndWait(fire, "firealarm", "{\"email\":false,\"push\":true}");
    }

    @Test
    public void renameRefusesEmptyOrUnchangedNameAndStoresNewNameThatShowsInTheList() {
        GeyserSettingsListActivity geyser = open("Main geyser", GeyserSettingsListActivity.class);
        tapRow((ListView) geyser.findViewById(R.id.geyserSettingsListView), "Main geyser");
        DeviceNameEditActivity rename = startNext(geyser, DeviceNameEditActivity.class);
        EditText name = rename.findViewById(R.id.geyserEditName);
        assertEquals("Main geyser", name.getText().toString());
        // A name that differs only in letter case counts as unchanged and is refused.
        name.setText("MAIN GEYSER");
        rename.saveTapped(null);
        assertEquals("The device name has not changed, please enter a proper device name.", getTextOfLatestToast());
        name.setText("");
        rename.saveTapped(null);
        assertEquals("The device name is empty, please enter a device name.", getTextOfLatestToast());
        // After both refusals the screen stays open and the server still holds the old name.
        settle(300);
        assertFalse(rename.isFinishing());
        assertEquals("Main geyser", server.state().device("SG-100001").get("name").getAsString());

        name.setText("Loft geyser");
        rename.saveTapped(null);
        // A real change finishes the screen once saved; by then the server holds the new name.
        waitFor(rename::isFinishing, 5000);
        assertEquals("Successfully changed device name", getTextOfLatestToast());
        assertEquals("Loft geyser", server.state().device("SG-100001").get("name").getAsString());
        // The device list from setUp, still open below, must show the new name and no longer the
        // old one.
        settle(500);
        ListView devices = list.findViewById(R.id.geyserListView);
        assertTrue(row(devices, "Loft geyser") >= 0 && row(devices, "Main geyser") < 0);
    }
}
