/*
 * Checks the security device panel and the zone setup screen against a fresh StubServer. The panel
 * is opened from the signed-in list and then follows status changes that server.report pushes.
 * Zone setup is reached through SecurityDeviceSettingsActivity, which reads its device from
 * app().selectedSecurityDevice. It opens for the owner's device, and it opens nothing for a device
 * held as co-owner after accepting an invite.
 */
package com.quameto.smartgeyser.security;

import static com.quameto.smartgeyser.TestCloud.app;
import static com.quameto.smartgeyser.TestCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

/** The security device's panel, and its zone setup for the owner. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SecurityDeviceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Reads a TextView's current text by id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SecurityDeviceSettingsActivity settingsOf(String serial) {
        // The settings screen takes its device from selectedSecurityDevice, so it must be set
        // before the activity is built.
        app().selectedSecurityDevice = app().frameworkClient.findSecurityDevice(serial); // as the settings list does
        return Robolectric.buildActivity(SecurityDeviceSettingsActivity.class).setup().get();
    }

    @Test
    public void panelShowsTheStatusAndFollowsTheServersUpdates() {
        GeyserListActivity list = TestCloud.signIn();
        // Security devices appear in the same list as geysers and are opened by tapping the row
        // with their name.
        TestCloud.tapRow((ListView) list.findViewById(R.id.geyserListView), "Home alarm");
        SecurityDeviceMainActivity panel = TestCloud.startNext(list, SecurityDeviceMainActivity.class);
        assertEquals("Home alarm", panel.getTitle().toString());
        assertEquals("Connected", text(panel, R.id.secConnectionText));
        // Each partition reads "Partition N: state (readiness)".
        assertEquals("Partition 1: Disarmed (Ready)", text(panel, R.id.secPartitionsText));
        assertEquals("No faults", text(panel, R.id.secFaultsText));
        assertEquals("No error, signal 18", text(panel, R.id.secGsmText));

        server.report("SD-200001", "partitionArmedStates", Arrays.asList("ARMED_AWAY"));
        server.report("SD-200001", "faultMainsFailure", true);
        // Only the fault text is waited on; the partition line is then asserted at once, since the
        // reported arming is expected to have arrived by then.
        waitFor(() -> text(panel, R.id.secFaultsText).equals("Mains failure"), 5000);
        assertEquals("Partition 1: Armed away (Ready)", text(panel, R.id.secPartitionsText));
    }

    @Test
    public void zoneSetupListsTheZonesForTheOwnerOnly() throws Exception {
        TestCloud.signIn();
        // Zone 3 is violated and bypassed, and zone 5 is bypassed. The wait ensures the client
        // holds both bypassed zones before the screen builds its list.
        server.report("SD-200001", "violatedZones", Arrays.asList(3));
        server.report("SD-200001", "bypassedZones", Arrays.asList(5, 3));
        waitFor(() -> app().frameworkClient.findSecurityDevice("SD-200001").getStatus().getBypassedZones().size() == 2, 5000);
        SecurityDeviceSettingsActivity owner = settingsOf("SD-200001");
        TestCloud.tapRow((ListView) owner.findViewById(R.id.securitySettingsListview), "Zone Setup");
        SecurityDeviceZonesSettingsActivity zones = TestCloud.startNext(owner, SecurityDeviceZonesSettingsActivity.class);
        ListView rows = (ListView) zones.findViewById(R.id.zonesListView);
        List<String> shown = Arrays.asList(rows.getAdapter().getItem(0).toString(), rows.getAdapter().getItem(1).toString());
        // Rows come out in zone order even though the bypassed zones were reported as 5 then 3;
        // each row lists violated before bypassed.
        assertEquals(Arrays.asList("Zone 3: violated, bypassed", "Zone 5: bypassed"), shown);

        // Accepting the invite makes this user a co-owner of SD-200002.
        app().frameworkClient.acceptInvite("invite-in-1"); // co-owner of Olivia's office alarm
        waitFor(() -> app().frameworkClient.findSecurityDevice("SD-200002") != null, 10000);
        SecurityDeviceSettingsActivity coOwner = settingsOf("SD-200002");
        TestCloud.tapRow((ListView) coOwner.findViewById(R.id.securitySettingsListview), "Zone Setup");
        // For a co-owner the Zone Setup tap starts no screen.
        assertNull(Shadows.shadowOf(coOwner).peekNextStartedActivity());
    }
}
