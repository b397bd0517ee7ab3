/*
 * Edits a geyser's schedule through the editor opened from the detail screen's SCHEDULE tab, and
 * checks the stub server's stored week after each save. Each day is stored as sixteen digits, four
 * HHMM times: AM start and end, then PM start and end. The edit to 06:00, 08:00, 18:00 and 20:00
 * is stored as 0600080018002000. Schedules sent from another session set up the states the editor
 * must refuse or round. The helper pick turns a picker so that its listener fires, and openEditor
 * reaches the editor through GeyserDetailTest's tab helper.
 */
package com.quameto.smartgeyser.geysers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.snframework.Days;
import com.quameto.snframework.DeviceInfo;
import com.quameto.snframework.SnnClient;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The schedule editor saves one day or all days to the server, and refuses an end before its start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScheduleEditorTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Turns the picker's wheel to the option at index, as a user's scroll does. */
    private static void pick(GeyserScheduleEditorActivity editor, int picker, int index) throws Exception {
        // NumberPicker.setValue does not notify the change listener, but the private
        // setValueInternal called with true does, as a user's scroll would, so the editor updates
        // its times and duration.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(editor.findViewById(picker), index, true);
    }

    /** Taps today's day on the SCHEDULE tab, which opens the editor half a second later. */
    private static GeyserScheduleEditorActivity openEditor(GeyserDetailTabActivity detail) {
        GeyserDetailTest.tab(detail, 1);
        Fragment page = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        ((ViewGroup) page.getView().findViewById(R.id.scheduleDays)).getChildAt(Days.currentDay()).performClick();
        TestCloud.settle(600);
        return TestCloud.startNext(detail, GeyserScheduleEditorActivity.class);
    }

    @Test
    public void editorSavesDayAndWeekRefusesEndBeforeStartAndReportsARefusedSave() throws Exception {
        int today = Days.currentDay();
        List<String> week = new ArrayList<>(server.state().schedule("SG-100001"));
        GeyserListActivity list = TestCloud.signIn();
        GeyserDetailTabActivity detail = GeyserDetailTest.open(list, "Main geyser");

        GeyserScheduleEditorActivity editor = openEditor(detail);
        assertTrue(TestCloud.texts(editor.findViewById(R.id.amView)).contains(today < 5 ? "05:00" : "07:00"));
        // Options run in 10-minute steps from the start of each half day. Index 36 is 36 × 10 min
        // = 6 h, which is 06:00 on the AM view and 18:00 on the PM view, and index 48 is 8 h.
        pick(editor, R.id.fromNumberPicker, 36);   // 06:00
        pick(editor, R.id.toNumberPicker, 48);     // 08:00
        editor.findViewById(R.id.pmView).performClick();
        pick(editor, R.id.fromNumberPicker, 36);   // 18:00
        pick(editor, R.id.toNumberPicker, 48);     // 20:00
        // The PM range 18:00 to 20:00 is shown as a duration of 02hr 00min.
        assertTrue(TestCloud.texts(editor.findViewById(R.id.pmView)).contains("02hr 00min"));
        editor.saveTapped(null);
        // Only today's entry of the copied week changes; the other six entries stay as the server
        // held them before sign-in.
        week.set(today, "0600080018002000");
        TestCloud.waitFor(() -> server.state().schedule("SG-100001").equals(week), 5000);
        TestCloud.waitFor(editor::isFinishing, 5000);

        editor = openEditor(detail);
        editor.saveAllTapped(null);
        TestCloud.waitFor(() -> server.state().schedule("SG-100001").equals(Collections.nCopies(7, "0600080018002000")), 5000);
        // Seven matching AM lines on the tab show that the detail screen has taken up the saved
        // week.
        TestCloud.waitFor(() -> Collections.frequency(GeyserDetailTest.tab(detail, 1), "AM 06:00 - 08:00") == 7, 5000);

        // Another phone stored a morning that ends before it starts: the editor will not save it.
        week.replaceAll(entry -> "0600080018002000");
        // The expected week first becomes the all-days schedule saved above; then today's morning
        // is reversed to 08:00 to 06:00.
        week.set(today, "0800060018002000");
        TestCloud.otherPhone(server, TestCloud.EMAIL, TestCloud.PASSWORD, "device.schedule",
                "{\"serial\":\"SG-100001\",\"schedule\":" + new com.google.gson.Gson().toJson(week) + "}");
        TestCloud.waitFor(() -> GeyserDetailTest.tab(detail, 1).contains("AM 08:00 - 06:00"), 5000);
        editor = openEditor(detail);
        editor.saveTapped(null);
        // Saving the reversed range shows the error, and after 500 ms the server still holds
        // exactly the week the other session stored, so nothing was sent.
        assertNotNull(DeviceListTest.shown("The off time must be later than the on time. Please choose a valid time range."));
        TestCloud.settle(500);
        assertEquals(week, server.state().schedule("SG-100001"));

        // Olivia takes this account off her flat geyser while its editor is open: the server refuses the save.
        GeyserScheduleEditorActivity flat = openEditor(GeyserDetailTest.open(list, "Flat geyser"));
        // From the owner's account, the other session removes this account from the flat geyser's
        // sharing while its editor is open.
        TestCloud.otherPhone(server, "olivia@example.com", "Other0wner!", "friends.delete",
                "{\"contract\":\"snn:contract:2001\",\"service\":\"snn:service:2001\",\"user\":\"snn:account:demo\"}");
        TestCloud.settle(1000);
        // Waiting for the device reload to finish means the save is made after the client has
        // taken in the removal.
        TestCloud.waitFor(() -> SnnClient.getInstance().devicesLoaded, 10000);
        flat.saveTapped(null);
        TestCloud.waitFor(() -> DeviceListTest.shown(
                "Your geyser schedule could not be saved. Please check your connection and try again.") != null, 5000);
    }

    @Test
    public void editorShowsAnOddMinuteAtTheNextOptionAndAnEmptyDayAsTheDefaultTimes() throws Exception {
        TestCloud.signIn();
        List<String> week = new ArrayList<>(server.state().schedule("SG-100001"));
        // Day 0 gets 05:55 and 17:55, which fall between options, and day 1 gets all zeros, which
        // stands for an empty day.
        week.set(0, "0555070017552000");
        week.set(1, "0000000000000000");
        TestCloud.otherPhone(server, TestCloud.EMAIL, TestCloud.PASSWORD, "device.schedule",
                "{\"serial\":\"SG-100001\",\"schedule\":" + new com.google.gson.Gson().toJson(week) + "}");
        DeviceInfo geyser = SnnClient.getInstance().findGeyser("SG-100001");
        // The geyser's state must hold the pushed week before the editor reads it.
        TestCloud.waitFor(() -> geyser.getState().getSchedule().equals(week), 5000);
        TestCloud.app().selectedGeyser = geyser;
        GeyserScheduleEditorActivity editor = Robolectric.buildActivity(GeyserScheduleEditorActivity.class,
                new Intent().putExtra(GeyserScheduleEditorActivity.SCHEDULE_DAY, 0)).setup().get();
        // 05:55 shows as the next option, 06:00, and 17:55 as 18:00, while whole times such as
        // 07:00 and 20:00 stay as they are.
        assertTrue(TestCloud.texts(editor.findViewById(R.id.amView)).containsAll(List.of("06:00", "07:00")));
        assertTrue(TestCloud.texts(editor.findViewById(R.id.pmView)).containsAll(List.of("18:00", "20:00")));
        editor = Robolectric.buildActivity(GeyserScheduleEditorActivity.class,
                new Intent().putExtra(GeyserScheduleEditorActivity.SCHEDULE_DAY, 1)).setup().get();
        // An empty day opens with defaults covering each half of the day, 00:00 to 11:59 and 12:00
        // to 23:59.
        assertTrue(TestCloud.texts(editor.findViewById(R.id.amView)).containsAll(List.of("00:00", "11:59")));
        assertTrue(TestCloud.texts(editor.findViewById(R.id.pmView)).containsAll(List.of("12:00", "23:59")));
    }
}
