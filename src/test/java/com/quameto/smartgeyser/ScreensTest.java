/*
 * Smoke test that opens every activity listed in the package's manifest and checks that each shows
 * a layout. It signs in first so the seeded devices are loaded. It then sets the selected geyser,
 * security device, fire alarm, task tile and tab position on AppContext. Every activity is
 * launched with a copy of one intent, which carries the extras these screens are given here.
 */
package com.quameto.smartgeyser;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.quameto.snframework.Device;
import com.quameto.snframework.DeviceTile;
import com.quameto.snframework.SnnClient;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Every activity in the manifest starts with its hand-off and shows its layout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreensTest {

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
    public void everyScreenShowsItsLayout() throws Exception {
        TestCloud.signIn();
        AppContext app = TestCloud.app();
        SnnClient client = app.frameworkClient;
        app.selectedGeyser = client.findGeyser("SG-100001");
        app.selectedSecurityDevice = client.findSecurityDevice("SD-200001");
        app.selectedFireAlarm = client.findFireAlarm("FA-300001");
        app.selectedDeviceType = Device.TYPE_GEYSER;
        // Stores tab position 0 for the selected geyser's serial number.
        app.detailTabPositions.put(app.selectedGeyser.serialNumber, 0);
        // Scans the loaded tiles for tasks. Each match overwrites the previous one, so the last
        // task tile becomes the selection, with its task looked up by the tile's id.
        for (DeviceTile tile : client.deviceList.getDeviceTiles()) {
            if (DeviceTile.KIND_TASK.equals(tile.kind)) {
                app.selectedBooking = tile;
                app.selectedTask = client.tasks.get(tile.id);
            }
        }
        // One intent serves every screen; each launch copies it and sets the class, so the shared
        // extras stay unchanged from one screen to the next.
        Intent intent = new Intent()
                .putExtra("url", "http://localhost:" + server.restPort() + "/")
                .putExtra("snn", app.selectedGeyser.serialNumber)
                .putExtra("type", Device.TYPE_GEYSER)
                .putExtra("deviceName", app.selectedGeyser.getName())
                .putExtra("schedule_day", 0)
                .putExtra("isNotification", true)
                .putExtra("title", "Element fault")
                .putExtra("description", "The element has failed.")
                .putExtra("errorCode", "E1")
                .putExtra("serial", app.selectedGeyser.serialNumber);
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring more than 30 entries makes a short or empty activity list fail rather than
        // pass with little checked.
        assertTrue(activities.length > 30);
        for (ActivityInfo info : activities) {
            // asSubclass throws if a manifest entry does not extend Activity, which stops the test
            // at that entry.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type)).setup().get();
            TestCloud.settle(100);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // android.R.id.content is the frame that setContentView fills; its first child must
            // exist and be shown, and the failure names the screen.
            assertTrue(info.name + " shows no layout", content.getChildCount() > 0 && content.getChildAt(0).isShown());
        }
    }
}
