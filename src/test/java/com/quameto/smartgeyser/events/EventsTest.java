/*
 * Drives the event history lists against a fresh stub server per test. A smoke alarm opened from
 * the home list and a geyser's fifth tab both host a list whose range buttons reload its rows. The
 * helpers tap a button, wait for the adapter to reach an expected count and bind each row to read
 * its title, or tap the first row and read the dialog it opens. Further checks cover a pushed
 * update from another session and closing the screen while a load is still pending.
 */
package com.quameto.smartgeyser.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.firealarm.FireAlarmActivity;
import com.quameto.smartgeyser.geysers.GeyserDetailTest;
import com.quameto.smartgeyser.geysers.GeyserDetailTabActivity;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.snframework.Models.DeviceEvent;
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
import java.util.Date;
import java.util.List;

/** Event history: each range loads the device's events and commands; a tap shows the event's details. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Taps a range button and returns the titles listed once count rows show. */
    static List<String> range(View page, int button, int count) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        page.findViewById(button).performClick();
        // Rows arrive asynchronously, so the adapter count is what shows that this range has
        // loaded; the wait is bounded at 5000 ms.
        TestCloud.waitFor(() -> list.getAdapter().getItemCount() == count, 5000);
        TestCloud.settle(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows are created and bound straight from the adapter instead of read from the
            // RecyclerView's children, so positions that were never laid out are read too; the
            // first text of each bound row is its title.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            ((EventsAdapter) list.getAdapter()).onBindViewHolder((EventsAdapter.ViewHolder) row, i);
            titles.add(TestCloud.texts(row.itemView).get(0));
        }
        return titles;
    }

    /** Taps the first row and returns the texts of the dialog it opens. */
    static List<String> tapFirst(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        // findViewHolderForAdapterPosition gives null for a position the RecyclerView has not laid
        // out, so this relies on row 0 being on screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestCloud.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return TestCloud.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void rangesLoadEventsAndCommandsAndATapShowsTheDetails() throws Exception {
        GeyserListActivity home = TestCloud.signIn();
        TestCloud.tapRow((ListView) home.findViewById(R.id.geyserListView), "Kitchen smoke alarm");
        FireAlarmActivity alarm = TestCloud.startNext(home, FireAlarmActivity.class);
        ((BottomNavigationView) alarm.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_events);
        EventsListActivity events = TestCloud.startNext(alarm, EventsListActivity.class);
        assertEquals("Kitchen smoke alarm", events.getTitle().toString());
        View page = events.findViewById(R.id.events_fragment);

        // Newest first: the device's events (low battery 10 h ago, test 2 days, smoke 3 days) and its test command.
        assertEquals(List.of("Low battery", "Alarm test", "Alarm test", "Smoke detected"), range(page, R.id.weekButton, 4));
        // Counts the loaded week's events stamped at or after today's local midnight. That count
        // is how many rows the day range must show, which keeps the day check right at any hour
        // the test runs.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int today = 0;
        for (DeviceEvent event : ((EventsAdapter) ((RecyclerView) page.findViewById(R.id.list)).getAdapter()).events) {
            today += event.eventTimeStamp >= midnight.getTimeInMillis() ? 1 : 0;
        }
        assertEquals("Smoke detected", range(page, R.id.monthButton, 5).get(4));   // 14 days ago
        assertEquals("Low battery", range(page, R.id.yearButton, 6).get(5));       // 60 days ago
        // With a count of zero, this waits for an empty list.
        range(page, R.id.dayButton, today);

        range(page, R.id.weekButton, 4);
        List<String> details = tapFirst(page);
        assertEquals("Low battery", details.get(0));
        assertTrue(details.get(1).endsWith("\n\nThe battery needs replacing."));

        // The geyser screen's EVENTS tab hosts the same list; its own screen shows the details.
        GeyserDetailTabActivity geyser = GeyserDetailTest.open(home, "Main geyser");
        GeyserDetailTest.tab(geyser, 4);
        // FragmentPagerAdapter registers its pages under the tag "android:switcher:<pager
        // id>:<position>", which is how the page at position 4 is found.
        page = geyser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4").getView();
        assertEquals(List.of("Element on", "Switched on", "Switched off", "Element on", "Mains failure", "Mains failure",
                "Temperature changed", "Connection lost", "Connection lost", "Schedule changed"), range(page, R.id.weekButton, 10));
        details = tapFirst(page);
        assertEquals("Element on", details.get(0));
        assertTrue(details.get(1).endsWith("\n\nThe heating element switched on."));

        // A pushed geyser update reloads the tab; the end date stays today.
        TestCloud.otherPhone(server, TestCloud.EMAIL, TestCloud.PASSWORD, "device.switchoff", "{\"serial\":\"SG-100001\",\"until\":4102444800000}");
        TestCloud.waitFor(() -> Boolean.TRUE.equals(TestCloud.app().selectedGeyser.getState().getHoliday()), 5000);
        TestCloud.settle(300);
        // Uses the same pattern the screen shows, so the field must equal today's date as text
        // after the reload.
        assertEquals(new SimpleDateFormat("E, d MMM yyyy").format(new Date()), ((TextView) page.findViewById(R.id.endDate)).getText().toString());
    }

    @Test
    public void leavingBeforeTheEventsArriveDoesNotCrash() {
        TestCloud.signIn();
        // The serial goes in the "snn" extra instead of coming from a tap on the home list.
        ActivityController<EventsListActivity> events = Robolectric.buildActivity(EventsListActivity.class,
                new Intent().putExtra("snn", "FA-300001")).setup();
        TestCloud.settle(500);
        events.get().findViewById(R.id.weekButton).performClick();
        // The tap starts a load, and the activity is paused, stopped and destroyed before its
        // reply is handled; the later settle lets the reply arrive, and the test passes as long as
        // nothing throws.
        events.pause().stop().destroy();
        TestCloud.settle(1000);
    }
}
