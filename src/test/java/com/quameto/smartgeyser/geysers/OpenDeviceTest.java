/*
 * Taps device rows in the list, then cards in the side-scrolling strip. For each tap it checks the
 * screen class started and that the application's selection for that device type is the same
 * object the client returns for the serial. Started intents are read from the list's shadow, not
 * launched, except the last one. That last one is started to check that the detail screen opens
 * with the geyser's name.
 */
package com.quameto.smartgeyser.geysers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;
import com.quameto.smartgeyser.firealarm.FireAlarmActivity;
import com.quameto.smartgeyser.security.SecurityDeviceMainActivity;
import com.quameto.snframework.SnnClient;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

/** A device row and a device card open the screen of their device's type, holding that device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpenDeviceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String next(GeyserListActivity list) {
        return Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Scrolling and settling first lets the card be laid out; for a position that is not laid out,
     * findViewHolderForAdapterPosition returns null and the click fails.
     */
    private static void tapCard(RecyclerView cards, int position) {
        cards.scrollToPosition(position);
        TestCloud.settle(100);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void rowsAndCardsOpenGeyserSecurityAndFireAlarmScreens() {
        GeyserListActivity list = TestCloud.signIn();
        AppContext app = TestCloud.app();
        SnnClient client = SnnClient.getInstance();
        ListView rows = (ListView) list.findViewById(R.id.geyserListView);

        TestCloud.tapRow(rows, "Main geyser");
        assertEquals(GeyserDetailTabActivity.class.getName(), next(list));
        assertSame(client.findGeyser("SG-100001"), app.selectedGeyser);
        TestCloud.tapRow(rows, "Home alarm");
        assertEquals(SecurityDeviceMainActivity.class.getName(), next(list));
        assertSame(client.findSecurityDevice("SD-200001"), app.selectedSecurityDevice);
        TestCloud.tapRow(rows, "Kitchen smoke alarm");
        assertEquals(FireAlarmActivity.class.getName(), next(list));
        assertSame(client.findFireAlarm("FA-300001"), app.selectedFireAlarm);

        // Cards, by name: Flat geyser, Home alarm, Kitchen smoke alarm, Main geyser.
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.side_scroll_list);
        // Clearing both selections makes the assertSame checks below prove that the card taps set
        // them, not the earlier row taps.
        app.selectedSecurityDevice = null;
        app.selectedFireAlarm = null;
        tapCard(cards, 1);
        assertEquals(SecurityDeviceMainActivity.class.getName(), next(list));
        assertSame(client.findSecurityDevice("SD-200001"), app.selectedSecurityDevice);
        tapCard(cards, 2);
        assertEquals(FireAlarmActivity.class.getName(), next(list));
        assertSame(client.findFireAlarm("FA-300001"), app.selectedFireAlarm);
        // Card 0 is a different geyser from the one the row tap selected, so the check below also
        // shows the card replaced the earlier selection.
        tapCard(cards, 0);
        assertSame(client.findGeyser("SG-100002"), app.selectedGeyser);
        // A geyser never opened before in this run: its screen reads the tab to return to after 500 ms.
        GeyserDetailTabActivity detail = TestCloud.startNext(list, GeyserDetailTabActivity.class);
        // The 700 ms wait covers the 500 ms delay noted above, before the title is read.
        TestCloud.settle(700);
        assertEquals("Flat geyser", detail.getTitle().toString());
    }
}
