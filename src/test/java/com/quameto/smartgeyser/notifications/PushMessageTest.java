/*
 * Feeds push messages through TestCloud.push and checks how each messageType is routed.
 * GEYSER-FAULT opens GeyserEmergencyStop for a BLOCK action and GeyserFaultNotify for NOTIFY, and
 * also posts a notification. SECDEV-FAULT opens the emergency screen or the security device panel,
 * depending on the fault. SILENT starts and posts nothing, and FRIEND-INVITED shows a toast and
 * reloads the devices. Started activities are read from the application shadow, and the
 * notification from the NotificationManager shadow.
 */
package com.quameto.smartgeyser.notifications;

import static com.quameto.smartgeyser.TestCloud.app;
import static com.quameto.smartgeyser.TestCloud.push;
import static com.quameto.smartgeyser.TestCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.geysers.GeyserEmergencyStop;
import com.quameto.smartgeyser.geysers.GeyserFaultNotify;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.security.SecurityDeviceMainActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Push messages, as the push service hands them to FCMListenerService, each take their path. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushMessageTest {

    /**
     * Provider JSON whose contact phone number comes back as the "contact" extra on the emergency
     * screen.
     */
    private static final String PROVIDER = "{\"contact\":{\"phoneNumber\":\"+27110001111\"}}";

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
     * Builds a one-element faults array whose title, description and URL are all derived from the
     * name. For example, fault("faultMainsFailure", "NOTIFY") gives title "T-faultMainsFailure"
     * and a solutionUrl ending in "/faultMainsFailure", so each extra can be traced back to its
     * fault; applicationAction picks the screen.
     */
    static String fault(String name, String action) {
        return "[{\"fault\":\"" + name + "\",\"title\":\"T-" + name + "\",\"description\":\"D-" + name + "\",\"errorCode\":\"E9\","
                + "\"solutionUrl\":\"https://support.example/" + name + "\",\"applicationAction\":\"" + action + "\","
                + "\"notifyInternal\":true,\"notifyUser\":true,\"notifyProvider\":false}]";
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * screen or null.
     */
    private static Intent nextScreen() {
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0, which these tests treat as the latest one.
        return Shadows.shadowOf(manager).getNotification(0);
    }

    private static Intent tapIntent(Notification notification) {
        // Unwraps the PendingIntent to get the intent that tapping the notification would start.
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void geyserFaultsOpenTheirScreensAndSilentMessagesShowNothing() {
        push("Over temperature", "messageType", "GEYSER-FAULT", "serial", "SG-100001",
                "faults", fault("faultOverTemperature", "BLOCK"), "provider", PROVIDER);
        Intent stop = nextScreen();
        assertEquals(GeyserEmergencyStop.class.getName(), stop.getComponent().getClassName());
        assertEquals("T-faultOverTemperature", stop.getStringExtra("title"));
        assertEquals("+27110001111", stop.getStringExtra("contact"));
        // The notification text is the push's message body, not the fault's title.
        assertEquals("Over temperature", Shadows.shadowOf(shown()).getContentText());

        push("Mains failure", "messageType", "GEYSER-FAULT", "serial", "SG-100001",
                "faults", fault("faultMainsFailure", "NOTIFY"), "provider", PROVIDER);
        Intent notify = nextScreen();
        assertEquals(GeyserFaultNotify.class.getName(), notify.getComponent().getClassName());
        assertEquals("https://support.example/faultMainsFailure", notify.getStringExtra("solutionUrl"));
        Intent tap = tapIntent(shown());
        assertEquals(GeyserFaultNotify.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://support.example/faultMainsFailure", tap.getStringExtra("solutionUrl"));

        // The same fault path runs when no provider field is sent.
        push("Connection lost", "messageType", "GEYSER-FAULT", "serial", "SG-100001",
                "faults", fault("faultConnectionLost", "NOTIFY"));
        assertEquals("T-faultConnectionLost", nextScreen().getStringExtra("title"));

        // Keeps the current notification so assertSame can show the SILENT push posted nothing
        // new.
        Notification before = shown();
        push("quiet", "messageType", "SILENT", "serial", "SG-100001", "faults", fault("faultMainsFailure", "NOTIFY"));
        assertNull(nextScreen());
        assertSame(before, shown());
    }

    @Test
    public void securityDevicePushesOpenTheDevice() {
        GeyserListActivity list = TestCloud.signIn();
        // With the same NOTIFY action, this fault opens the emergency screen while the out-of-sync
        // fault below opens the panel, so for security devices the fault decides the screen.
        push("Wiring", "messageType", "SECDEV-FAULT", "serial", "SD-200001", "faults", fault("faultWiringError", "NOTIFY"));
        Intent stop = nextScreen();
        assertEquals(GeyserEmergencyStop.class.getName(), stop.getComponent().getClassName());
        assertEquals("Security Device Alert", stop.getStringExtra("typeDevice"));

        push("Out of sync", "messageType", "SECDEV-FAULT", "serial", "SD-200001", "faults", fault("faultOutOfSync", "NOTIFY"));
        assertEquals(SecurityDeviceMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("SD-200001", app().selectedSecurityDevice.deviceId);
        // the list's tap intent, for a message that is not a geyser fault
        assertEquals(GeyserListActivity.class.getName(), tapIntent(shown()).getComponent().getClassName());

        // Cleared so the final assertion shows the list selected the device again after the
        // reload.
        app().selectedSecurityDevice = null;
        push("Armed", "messageType", "SECDEV-STATE-NOTIFICATION", "serial", "SD-200001");
        // The state notification starts nothing by itself; the device opens only after loadDevices
        // completes.
        assertNull(nextScreen());
        app().loadDevices(); // the list opens the device once the devices have loaded again
        // Peeks without removing, so the nextScreen call that follows still receives the intent.
        waitFor(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null, 10000);
        assertEquals(SecurityDeviceMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("SD-200001", app().selectedSecurityDevice.deviceId);
    }

    @Test
    public void friendInviteShowsItsTextAndReloadsTheDevices() {
        TestCloud.signIn();
        // Clears earlier broadcasts, including those from sign-in, so the wait sees only the
        // reload this push triggers.
        Shadows.shadowOf(app()).clearBroadcastIntents();
        push("Olivia invited you to her geyser", "messageType", "FRIEND-INVITED");
        assertEquals("Olivia invited you to her geyser", ShadowToast.getTextOfLatestToast());
        // Polls until a "get.success" broadcast appears, which marks the device reload as
        // finished.
        waitFor(() -> {
            for (Intent sent : Shadows.shadowOf(app()).getBroadcastIntents()) {
                if ("com.quameto.snframework.services.get.success".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }
}
