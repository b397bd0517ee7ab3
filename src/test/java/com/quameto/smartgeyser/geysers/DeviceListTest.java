/*
 * Exercises the home list after sign-in against a fresh stub server per test. The helpers reduce
 * each row to its first non-empty text, find a showing dialog by its text, call the refresh
 * listener directly, and tap buttons inside invite rows. The tests compare row titles with the
 * server's stored device records. Other tests restart the server from a changed seed file to force
 * an update prompt, make the socket authenticate again, and reload the list until the installer
 * rating dialog appears, checking that each rating reaches the server once for the right task.
 */
package com.quameto.smartgeyser.geysers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.settings.MainSettingsActivity;
import com.quameto.stubserver.CloudState;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home list after sign-in: rows and cards, pull-to-refresh, invites, menu, version gate, installer rating. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The first non-empty text of each row: section title or device, invite or task name. */
    static List<String> titles(ListView rows) {
        List<String> out = new ArrayList<>();
        // Rows are built with getView and no recycled view, so every adapter row is read, not only
        // the ones laid out on screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            for (String text : TestCloud.texts(rows.getAdapter().getView(i, null, rows))) {
                // Empty texts are skipped, so a row whose first view is blank still gives a title;
                // a row with no text at all adds nothing.
                if (!text.isEmpty()) {
                    out.add(text);
                    break;
                }
            }
        }
        return out;
    }

    /** The showing dialog that shows text, or null. */
    static Dialog shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown but have since closed are passed over; the first showing
            // dialog whose texts contain the exact string is returned.
            if (dialog.isShowing() && TestCloud.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static void pullToRefresh(GeyserListActivity list) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.findViewById(R.id.swiperefresh);
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called in place of a swipe. setRefreshing(true) first puts the layout in the state a
        // real pull leaves, so the test can later check that the screen switched it off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void tapInviteButton(ListView rows, String invite, int button) {
        // Finds the invite's row by its text and builds a fresh view for it; performClick calls
        // the button's listener even though that view is not attached.
        rows.getAdapter().getView(TestCloud.row(rows, invite), null, rows).findViewById(button).performClick();
    }

    @Test
    public void listShowsDevicesAndCardsAndFollowsRefreshInvitesAndMenu() throws Exception {
        GeyserListActivity list = TestCloud.signIn();
        ListView rows = (ListView) list.findViewById(R.id.geyserListView);
        // Section headings are rows too: invites first, then own devices, then installations.
        assertEquals(Arrays.asList("Invites", "Office alarm", "Cottage geyser", "My devices", "Flat geyser", "Home alarm",
                "Kitchen smoke alarm", "Main geyser", "Installations", "Installation"), titles(rows));
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.side_scroll_list);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Flat geyser", "SG-100002", "disconnected"), TestCloud.texts(cards.getChildAt(0)));
        assertNull("the app is at the server's minimum version", shown("Update"));

        // Olivia, on her phone, invites this account's number to her flat geyser; nothing tells the open app.
        TestCloud.otherPhone(server, "olivia@example.com", "Other0wner!", "friends.invite.add",
                "{\"contract\":\"snn:contract:2001\",\"service\":\"snn:service:2001\",\"invitee\":\"+27821234567\"}");
        pullToRefresh(list);
        // After the refresh the list holds one more row, the new invite, placed first under the
        // invites heading.
        TestCloud.waitFor(() -> titles(rows).size() == 11, 10000);
        assertEquals("Flat geyser", titles(rows).get(1));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swiperefresh)).isRefreshing());

        tapInviteButton(rows, "Office alarm", R.id.acceptInviteButton);
        // Comparing index positions works while the row is missing, because indexOf gives -1,
        // which is never above the heading's index.
        TestCloud.waitFor(() -> titles(rows).indexOf("Office alarm") > titles(rows).indexOf("My devices"), 10000);
        tapInviteButton(rows, "Cottage geyser", R.id.declineInviteButton);
        TestCloud.waitFor(() -> !titles(rows).contains("Cottage geyser"), 10000);
        assertEquals(Arrays.asList("Invites", "Flat geyser", "My devices", "Flat geyser", "Home alarm", "Kitchen smoke alarm",
                "Main geyser", "Office alarm", "Installations", "Installation"), titles(rows));
        // The server now lists this account among the accepted device's friends, and the declined
        // geyser has no invites left.
        assertTrue(server.state().device("SD-200002").toString().contains("\"friends\":[\"snn:account:demo\"]"));
        assertEquals("[]", server.state().device("SG-100003").get("invites").toString());

        Shadows.shadowOf(list).clickMenuItem(R.id.action_info);
        // Each menu tap and the verify button queue one start, and getNextStartedActivity takes it
        // off, so each check sees only its own start.
        assertEquals(InfoViewActivity.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(list).clickMenuItem(R.id.action_settings);
        assertEquals(MainSettingsActivity.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.verifyButton).performClick();
        assertEquals(AddGeyserActivity.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void servicesThatArriveAgainAfterTheDevicesKeepTheListShown() {
        GeyserListActivity list = TestCloud.signIn();
        // The socket signs in again while the devices are loaded; the services list follows.
        TestCloud.app().frameworkClient.authenticate(TestCloud.app().getAccessToken());
        TestCloud.settle(1000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.geyserListView).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.emptyBoxHolder).getVisibility());
    }

    @Test
    public void newerMinimumVersionOnTheServerAsksForAnUpdate() throws Exception {
        // The running server is stopped so a new one can start from a copy of the seed file whose
        // minimum app version is raised from 1.0.0 to 1.2.0.
        server.stop();
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"minimumAppVersion\": \"1.0.0\"", "\"minimumAppVersion\": \"1.2.0\"").getBytes(StandardCharsets.UTF_8));
        // The seed path is set as a system property only while the server starts; the finally
        // block clears it, so later tests use the normal seed even if the start fails.
        System.setProperty("stubserver.seed", seed.getPath());
        try {
            server = TestCloud.start();
        } finally {
            System.clearProperty("stubserver.seed");
        }
        GeyserListActivity list = TestCloud.signIn();
        AlertDialog dialog = (AlertDialog) shown("Version 1.2.0 is now available for the Northwind Smart Home application."
                + " Please update now by clicking Update below.");
        // The update prompt cannot be cancelled, and its negative button is the one that starts
        // the store page for this package.
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestCloud.settle(100);
        Intent store = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("market://details?id=com.quameto.smartgeyser", store.getDataString());
    }

    private static RateInstallerDialog ratingDialog(GeyserListActivity list) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RateInstallerDialog) {
                return (RateInstallerDialog) fragment;
            }
        }
        return null;
    }

    /** Reloads the list until it asks for a rating (each reload asks about the next card not yet done), then rates. */
    private void rate(GeyserListActivity list, String installer, int stars, String task) {
        // Each reload gets 200 ms, for up to ten seconds in all; if no dialog appears,
        // ratingDialog gives null and the getDialog call below fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (ratingDialog(list) == null && System.currentTimeMillis() < end) {
            list.loadDevices();
            TestCloud.settle(200);
        }
        Dialog dialog = ratingDialog(list).getDialog();
        assertTrue(TestCloud.texts(dialog.getWindow().getDecorView()).contains(installer));
        ((RatingBar) dialog.findViewById(R.id.rateInstallerRatingBar)).setRating(stars);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rating is looked up on the server by task id, so stars sent for a different task
        // leave this one null and the wait runs out.
        TestCloud.waitFor(() -> server.state().rating(task) != null, 5000);
        assertEquals(stars, server.state().rating(task).intValue());
    }

    @Test
    public void installerCardAsksForItsRatingOnceAndTheRatingReachesTheServer() {
        GeyserListActivity list = TestCloud.signIn();
        // The main geyser's card has an installer.
        rate(list, "Thabo Mokoena", 4, "task-1");
        // Four more reloads with no dialog show that a card already rated is not asked about
        // again.
        for (int i = 0; i < 4; i++) {
            list.loadDevices();
            TestCloud.settle(500);
        }
        assertNull(ratingDialog(list));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterSignInTheStarsGoToTheCardThatTheDialogAsksAbout() throws Exception {
        // The stub's private task list is edited by reflection before sign-in, so the app loads
        // the changed tasks.
        Field field = CloudState.class.getDeclaredField("tasks");
        field.setAccessible(true);
        List<JsonObject> tasks = (List<JsonObject>) field.get(server.state());
        // The main geyser's installer is rated already; the home alarm, not the last card, has one to rate.
        tasks.get(0).addProperty("rating", 5);
        // The copy keeps the first task's other fields; the new id, device, names and an explicit
        // null rating make it a second, unrated task for the home alarm.
        JsonObject alarmTask = tasks.get(0).deepCopy();
        alarmTask.addProperty("id", "task-77");
        alarmTask.addProperty("device", "SD-200001");
        alarmTask.addProperty("installerName", "Lerato Dlamini");
        alarmTask.addProperty("companyName", "Bright Alarms");
        alarmTask.add("rating", JsonNull.INSTANCE);
        tasks.add(alarmTask);
        // A new signIn returns the list that asks about the alarm; rate then needs the stars
        // stored under the copied task's id.
        rate(TestCloud.signIn(), "Lerato Dlamini", 2, "task-77");
    }
}
