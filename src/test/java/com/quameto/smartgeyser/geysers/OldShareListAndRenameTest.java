/*
 * Checks the rename screen and the share list against a stub server. Each screen is built directly
 * after a geyser is put in the application's selected geyser, which both screens read when
 * created. Rename is checked for its refusals, for the name stored on the server, and for its
 * behaviour once the connection is lost. The share list is checked from the owner's account, which
 * resends and deletes an invite, and from a shared geyser, where a co-owner is removed. Every
 * change is verified in the server's stored device record.
 */
package com.quameto.smartgeyser.geysers;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quameto.smartgeyser.R;
import com.quameto.snframework.SnnClient;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The older share list and rename screens, started with the geyser in AppContext.selectedGeyser. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OldShareListAndRenameTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void renameRefusesAnUnchangedOrEmptyNameAndStoresTheNewOne() throws Exception {
        signIn();
        app().selectedGeyser = SnnClient.getInstance().findGeyser("SG-100001");
        GeyserNameEditActivity rename = Robolectric.buildActivity(GeyserNameEditActivity.class).setup().get();
        EditText name = rename.findViewById(R.id.geyserEditName);
        assertEquals("Main geyser", name.getText().toString());
        assertEquals("SG-100001", ((TextView) rename.findViewById(R.id.serialTextview)).getText().toString());
        // A change of case only is refused as unchanged, so the comparison ignores case, and the
        // screen stays open.
        name.setText("main geyser");
        rename.saveTapped(null);
        assertEquals("The geyser name has not changed, please enter a proper geyser name.", getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        name.setText("");
        rename.saveTapped(null);
        assertEquals("The geyser name is empty, please enter a geyser name.", getTextOfLatestToast());
        // A dialog exists but is not showing, so a refused save leaves no wait on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        name.setText("Loft geyser");
        rename.saveTapped(null);
        // The screen closes only after the save completes, so the test polls for finishing before
        // it reads the toast and the stored name.
        waitFor(rename::isFinishing, 5000);
        assertEquals("Successfully changed geyser name", getTextOfLatestToast());
        assertEquals("Loft geyser", server.state().device("SG-100001").get("name").getAsString());

        // Without a connection the name is not sent, and the screen is not left waiting.
        server.stop();
        // Waiting until the client sees the disconnection makes the next save take its no-network
        // path.
        waitFor(() -> !app().frameworkClient.isConnected(), 5000);
        rename = Robolectric.buildActivity(GeyserNameEditActivity.class).setup().get();
        ((EditText) rename.findViewById(R.id.geyserEditName)).setText("Attic geyser");
        rename.saveTapped(null);
        assertEquals("Network Failure, please check your internet connection", getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the share list for the given serial, then waits 300 ms so that owners and invites are
     * listed before any rows are searched.
     */
    private ListView openShareList(String serial) {
        app().selectedGeyser = SnnClient.getInstance().findGeyser(serial);
        GeyserShareListActivity share = Robolectric.buildActivity(GeyserShareListActivity.class).setup().get();
        settle(300);
        return share.findViewById(R.id.shareListView);
    }

    @Test
    public void shareListShowsOwnerCoOwnersAndInvitesAndManagesThem() {
        // Signs in with the account that owns SG-100003, so that the owner row and the invite
        // actions apply.
        signIn("olivia@example.com", "Other0wner!");
        ListView rows = openShareList("SG-100003");
        // Rows are found by their text: row returns the index, and it returns -1 once the row is
        // gone.
        assertEquals(1, row(rows, "Olivia Owner"));
        assertEquals(3, row(rows, "+27821234567"));
        tapRow(rows, "Olivia Owner");
        assertEquals("You are the owner of this geyser.", getTextOfLatestToast());
        // On the invite's dialog, the neutral button resends the invite, raising the server's sent
        // count to 1, and the negative button deletes it.
        answer(rows, "+27821234567", DialogInterface.BUTTON_NEUTRAL, "Invite was resent successfully.");
        JsonObject invite = server.state().device("SG-100003").getAsJsonArray("invites").get(0).getAsJsonObject();
        assertEquals(1, invite.get("sent").getAsInt());
        answer(rows, "+27821234567", DialogInterface.BUTTON_NEGATIVE, "Co-owner invite was deleted");
        assertEquals(0, server.state().device("SG-100003").getAsJsonArray("invites").size());
        assertEquals(-1, row(rows, "+27821234567"));

        // SG-100002 is shared with the demo account, whose row is at index 3; deleting that
        // co-owner empties the server's friends list.
        rows = openShareList("SG-100002");
        assertEquals(3, row(rows, "Demo User"));
        answer(rows, "Demo User", DialogInterface.BUTTON_NEGATIVE, "Delete of co-owner success.");
        assertEquals(0, server.state().device("SG-100002").getAsJsonArray("friends").size());
        assertEquals(-1, row(rows, "Demo User"));
    }
}
