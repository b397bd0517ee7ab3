/*
 * Drives the emergency-stop, fault-notification and support screens against a stub server that is
 * started fresh for each test and stopped after it. Each test checks the texts the screen shows
 * and the intent each tap starts. The emergency-stop test raises a fault on the server and waits
 * until the client's geyser record carries it. The notification test pushes a fault message and
 * opens the screen from the notification's own intent, while the support test selects a fire
 * alarm. Because the main looper is paused, tests poll with waitFor until the asynchronous state
 * they need has arrived, and they read started intents from the screen's shadow instead of
 * launching them.
 */
package com.quameto.smartgeyser.geysers;

import static com.quameto.smartgeyser.TestCloud.app;
import static com.quameto.smartgeyser.TestCloud.waitFor;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.WebviewActivity;
import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceInfo;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

/** The fault screens and the support screen: what they show, and the call, mail or page they open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FaultScreensTest {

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
     * Reads the shown text of a view as a String; the cast fails if the id does not belong to a
     * TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the screen asked to start and removes it from the shadow's queue, so
     * successive calls see successive launches in order.
     */
    private static Intent next(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void emergencyStopShowsTheGeyserFaultAndDialsTheProviderNumberForIt() {
        TestCloud.signIn();
        waitFor(() -> server.state().lastPushToken() != null, 10000); // start-up tasks, fault metadata among them
        // The server raises the fault for this geyser, and the client learns of it asynchronously,
        // which is why the next step waits for the fault item.
        server.report("SG-100001", "faultOverTemperature", true);
        DeviceInfo geyser = app().frameworkClient.findGeyser("SG-100001");
        waitFor(() -> geyser.getFaultItem() != null, 10000);
        // The emergency-stop screen reads its geyser from the application's selection, so the
        // selection must be set before the screen is built.
        app().selectedGeyser = geyser;

        GeyserEmergencyStop stop = Robolectric.buildActivity(GeyserEmergencyStop.class).setup().get();
        assertEquals("SG-100001", text(stop, R.id.nameTextView));
        assertEquals("Over temperature", text(stop, R.id.errorTextView));
        assertEquals("E07", text(stop, R.id.errorCode));
        // Dialling needs no call permission, unlike the support screen's direct call below, so the
        // dial intent is started at once.
        stop.contactTapped(null);
        Intent dial = next(stop);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+27110001114", dial.getDataString());
    }

    @Test
    public void faultNotificationOpensTheFaultAndItsSolutionPage() {
        // The pushed data carries the fault list as a JSON string holding the title, description,
        // error code and solution page that the screen later shows.
        TestCloud.push("Mains failure", "messageType", "GEYSER-FAULT", "serial", "SG-100001", "faults",
                "[{\"fault\":\"faultMainsFailure\",\"title\":\"Mains failure\",\"description\":\"No mains power.\",\"errorCode\":\"E02\","
                        + "\"solutionUrl\":\"https://support.example/faults/mains\",\"applicationAction\":\"NOTIFY\","
                        + "\"notifyInternal\":true,\"notifyUser\":true,\"notifyProvider\":true}]");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the intent wrapped by the first notification's pending intent, which is what a
        // user's tap would deliver, and builds the screen from it. No sign-in happens in this
        // test, so the shown values come from the push.
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();

        GeyserFaultNotify notify = Robolectric.buildActivity(GeyserFaultNotify.class, tap).setup().get();
        assertEquals("SG-100001", text(notify, R.id.nameTextView));
        assertEquals("Mains failure", text(notify, R.id.errorTextView));
        assertEquals("No mains power.", text(notify, R.id.errorDescriptionTextview));
        assertEquals("E02", text(notify, R.id.errorCode));
        notify.findViewById(R.id.solveButton).performClick();
        Intent page = next(notify);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://support.example/faults/mains", page.getStringExtra("url"));
    }

    @Test
    public void supportScreenCallsMailsAndOpensTheWebForTheChosenDevice() {
        TestCloud.signIn();
        // The support number and email shown below come from provider data that arrives after
        // sign-in, so the screen must not be built before it is present.
        waitFor(() -> app().frameworkClient.getProviderData("FA-300001") != null, 10000);
        app().selectedFireAlarm = app().frameworkClient.findFireAlarm("FA-300001");
        // The device type tells the screen which selection to read: here the fire alarm, whose ID
        // the name line then shows.
        app().selectedDeviceType = Device.TYPE_FIRE_ALARM;

        GeyserInfoActivity info = Robolectric.buildActivity(GeyserInfoActivity.class).setup().get();
        assertEquals("Device ID: FA-300001", text(info, R.id.nameTextView));
        assertEquals("+27110001111", text(info, R.id.supportButtonCall));
        assertEquals("support@example.com", text(info, R.id.supportButtonEmail));

        info.findViewById(R.id.supportButtonCall).performClick();
        // A direct call needs CALL_PHONE, so the first tap only starts the permission request. The
        // grant passed next, with request code 1, is what makes the screen start the call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(info).getAction()); // asks first
        info.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+27110001111", call.getDataString());

        info.findViewById(R.id.supportButtonEmail).performClick();
        // The email button builds a mailto URI with a Feedback subject and an empty body. The web
        // button opens the in-app web view with the page in its url extra.
        assertEquals("mailto:support@example.com?subject=Feedback&body=", next(info).getDataString());
        info.findViewById(R.id.supportButtonWeb).performClick();
        assertEquals("https://www.geyser-vendor.example/support", next(info).getStringExtra("url"));
    }
}
