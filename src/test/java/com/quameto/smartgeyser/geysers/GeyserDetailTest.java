/*
 * Opens the geyser detail screen from the signed-in list against a fresh stub server and reads
 * what its tab pages show. The public helpers open and tab are reused by the schedule editor
 * tests. open taps a list row and starts the detail screen from the intent the list fired; tab
 * selects a tab and collects its page's texts. The tests cover the shown values and a change
 * pushed from another session, a screen rebuilt as on rotation, and the wait and failure message
 * for a geyser whose devices cannot be loaded.
 */
package com.quameto.smartgeyser.geysers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.snframework.Days;
import com.quameto.snframework.Models.DeviceEvent;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

/** The geyser detail tabs show the geyser, follow what the server pushes, and wait for a geyser that is not connected. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GeyserDetailTest {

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
     * Waits 700 ms after starting, so that work the screen posts while opening has run before
     * callers read it.
     */
    public static GeyserDetailTabActivity open(GeyserListActivity list, String row) {
        TestCloud.tapRow((ListView) list.findViewById(R.id.geyserListView), row);
        GeyserDetailTabActivity detail = TestCloud.startNext(list, GeyserDetailTabActivity.class);
        TestCloud.settle(700);
        return detail;
    }

    /** Taps the tab and returns the texts its page shows. */
    public static List<String> tab(GeyserDetailTabActivity detail, int position) {
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.sliding_tabs);
        tabs.getTabAt(position).select();
        TestCloud.settle(300);
        // Each page is found by the tag the support library's FragmentPagerAdapter gives the pages
        // it adds, built from the pager's id and the position. A page the pager has not created
        // yet gives null here.
        Fragment page = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return TestCloud.texts(page.getView());
    }

    @Test
    public void tabsShowTheGeyserAndFollowAPushedUpdate() throws Exception {
        GeyserDetailTabActivity detail = open(TestCloud.signIn(), "Main geyser");
        assertEquals("Main geyser", detail.getTitle().toString());
        assertEquals("[GEYSER, SCHEDULE, ANALYTICS, TEMP, EVENTS]", TestCloud.texts(detail.findViewById(R.id.sliding_tabs)).toString());
        // The geyser tab shows today's times, so the expected pair depends on the day the test
        // runs. Indexes 0 to 4 are the weekdays, and the schedule tab's Friday heading at day
        // index 4 bears this out.
        boolean weekday = Days.currentDay() < 5;
        List<String> geyser = tab(detail, 0);
        assertTrue(geyser.toString(), geyser.containsAll(List.of("Connected", "56\u00B0C", "Set to 60\u00B0C", "3.2 kWh",
                weekday ? "AM 05:00 - 07:00\nPM 17:00 - 21:00" : "AM 07:00 - 09:00\nPM 17:00 - 22:00")));
        List<String> schedule = tab(detail, 1);
        // With a heading and two times per day, texts 12 to 17 are the fifth and sixth days,
        // Friday and Saturday, one weekday and one weekend pair.
        assertEquals(List.of("Friday Schedule", "AM 05:00 - 07:00", "PM 17:00 - 21:00", "Saturday Schedule", "AM 07:00 - 09:00",
                "PM 17:00 - 22:00"), schedule.subList(12, 18));
        assertTrue(tab(detail, 2).contains("3.2"));
        assertTrue(tab(detail, 3).containsAll(List.of("60\u00B0C", "56\u00B0C", "21\u00B0C")));

        // The owner switches the geyser off from another phone; the server pushes the change.
        long until = LocalDate.of(2031, 5, 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + 43200000L;
        // The stop time is midnight UTC on the chosen day plus 43200000 ms (twelve hours), which
        // is noon UTC, so the shown date stays that day in any zone within eleven hours of UTC.
        // The change is sent from a second session and reaches this one only as a server push.
        TestCloud.otherPhone(server, TestCloud.EMAIL, TestCloud.PASSWORD, "device.switchoff", "{\"serial\":\"SG-100001\",\"until\":" + until + "}");
        // The tab is read again on each poll, so the wait ends as soon as the page redraws with
        // the pushed state.
        TestCloud.waitFor(() -> tab(detail, 0).contains("Switched off until 2031-05-01"), 5000);
    }

    @Test
    public void recreatedScreenKeepsItsAnalyticsButtonsAndEventsWorking() {
        GeyserListActivity list = TestCloud.signIn();
        TestCloud.tapRow((ListView) list.findViewById(R.id.geyserListView), "Main geyser");
        // The detail screen is built from the intent the row tap fired, through a controller that
        // is kept so the screen can be recreated below.
        ActivityController<GeyserDetailTabActivity> controller = Robolectric.buildActivity(GeyserDetailTabActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup();
        TestCloud.settle(700);
        // Visiting tabs 2 and 4 makes the pager create those pages, so they exist to be saved and
        // restored when the screen is rebuilt.
        tab(controller.get(), 2);
        tab(controller.get(), 4);
        // Turned, the screen is built again and its pager reuses the pages it restores.
        GeyserDetailTabActivity detail = controller.recreate().get();
        TestCloud.settle(700);
        RecyclerView events = (RecyclerView) detail.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":4").getView().findViewById(R.id.list);
        // Events load asynchronously into the restored page's list, so the test waits for at least
        // one item before acting on them.
        TestCloud.waitFor(() -> events.getAdapter().getItemCount() > 0, 5000);
        DeviceEvent event = new DeviceEvent();
        event.eventName = "elementOn";
        // The screen is given an event with the name elementOn, and it must show the readable text
        // Element on.
        detail.onEventSelected(event);
        assertNotNull(DeviceListTest.shown("Element on"));
        tab(detail, 2);
        // Stepping analytics back must change the analytics page to the previous-period label,
        // which proves the restored page is the one the rebuilt screen drives.
        detail.leftButtonTapped(null);
        assertTrue(tab(detail, 2).contains(detail.getString(R.string.views_analytics_previous)));
    }

    @Test
    public void geyserThatIsNotConnectedWaitsAndThenReportsTheFailure() throws Exception {
        GeyserListActivity list = TestCloud.signIn();
        GeyserDetailTabActivity detail = open(list, "Flat geyser");
        // Sixteen seconds of looper time pass with the server up; the devices load within that
        // time, so no failure message appears.
        assertNotNull(DeviceListTest.shown("Connecting to your Smart Geyser"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull("devices loaded: no failure", DeviceListTest.shown("Could not connect your device."));
        detail.finish();

        // With the server stopped, the same 16-second wait now ends with the failure message
        // shown.
        server.stop();
        TestCloud.settle(300);
        detail = open(list, "Flat geyser");
        assertNotNull(DeviceListTest.shown("Connecting to your Smart Geyser"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNotNull(DeviceListTest.shown("Could not connect your device."));
    }
}
