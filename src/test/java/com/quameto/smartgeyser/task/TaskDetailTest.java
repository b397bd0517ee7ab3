/*
 * Opens the installer task from the signed-in device list in Robolectric against a local
 * StubServer and checks the detail screen's texts, its single map marker and the call flow. The
 * expected date is formatted with the app's own AppUtils from the task held by SnnClient, the
 * marker is read from the stub GoogleMap that TaskDetailActivity keeps in map, and calling goes
 * through the phone permission request before the call intent starts.
 */
package com.quameto.smartgeyser.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.snframework.SnnClient;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.List;

/** An installer task row opens the job: booking, installer, date, address and map; "call" dials the installer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskDetailTest {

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
    public void taskRowShowsTheJobOnAMapAndCallDialsTheInstaller() {
        GeyserListActivity list = TestCloud.signIn();
        TestCloud.tapRow((ListView) list.findViewById(R.id.geyserListView), "Installation");
        TaskDetailActivity task = TestCloud.startNext(list, TaskDetailActivity.class);
        TestCloud.settle(100);
        // Formatting the task's stored date with the app's own formatter keeps the expectation
        // free of any fixed pattern or time zone.
        String date = AppUtils.formatDate(BigDecimal.valueOf(SnnClient.getInstance().tasks.get("task-1").getDate()));
        List<String> texts = TestCloud.texts(task.findViewById(android.R.id.content));
        // The found texts serve as the failure message, so a missing one is easy to spot.
        assertTrue(texts.toString(), texts.containsAll(List.of("Sunrise Plumbing", "Ref: BK-4821", "Device: geyser", "Installation",
                date, "Thabo Mokoena", "+27831112222", "12 Example Road, Johannesburg")));
        // The stub map keeps every added marker, so this shows exactly one was placed.
        assertEquals(1, task.map.markers.size());
        MarkerOptions marker = task.map.markers.get(0);
        assertEquals(-26.2041, marker.getPosition().latitude, 1e-9);
        assertEquals(28.0473, marker.getPosition().longitude, 1e-9);
        assertEquals("Installation", marker.getTitle());

        // The first call asks for the phone permission; granting it places the call.
        ShadowActivity shadow = Shadows.shadowOf(task);
        task.callInstaller(null);
        // The request comes back as a started activity with the permissions action, and the shadow
        // records CALL_PHONE as the permission asked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed in by hand with request code 1, the code the activity is expected to
        // use; only then does the call intent start.
        task.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+27831112222", call.getDataString());
    }
}
