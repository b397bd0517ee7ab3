/*
 * Works through sharing as the owner of SG-100002, reached via settings, geyser settings and
 * Co-owners into DeviceShareListActivity. The test checks the owner and co-owner rows, and cell
 * numbers the app or the server rejects. It then imports a number from a registered Contacts
 * provider, sends an invite, and resends and deletes it through answer(...). Finally it removes
 * the co-owner. After each step the stub server's invites and friends arrays for SG-100002 are
 * compared with the rows the list shows.
 */
package com.quameto.smartgeyser.settings;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.geysers.AddGeyserCoOwnerActivity;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.geysers.GeyserSettingsListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Sharing, as the owner of SG-100002 (Olivia, with Demo as co-owner). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceSharingTest {

    private StubServer server;

    /** The phone's contacts: contact 7 has one cell number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }

        /**
         * Handles two lookups. A Phone.CONTENT_URI query returns numbers for the contact id in
         * args[0], and only id 7 has one. Any other URI is treated as a contact lookup, returning
         * the id parsed from the URI with HAS_PHONE_NUMBER set to "1".
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"+27 82-999 0002"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{Phone._ID, Phone.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{String.valueOf(ContentUris.parseId(uri)), "1"});
            return contact;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Reads one array, such as "invites" or "friends", straight from the stub server's record for
     * SG-100002.
     */
    private JsonArray stored(String key) {
        return server.state().device("SG-100002").getAsJsonArray(key);
    }

    @Test
    public void ownerSeesCoOwnersAndInvitesInvitesFromContactsAndDeletesOrResends() {
        // Signs in as the owner rather than the default account, so the owner-only actions are
        // available.
        GeyserListActivity list = signIn("olivia@example.com", "Other0wner!");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        MainSettingsActivity settings = startNext(list, MainSettingsActivity.class);
        tapRow((ListView) settings.findViewById(R.id.securitySettingsListview), "Flat geyser");
        GeyserSettingsListActivity geyser = startNext(settings, GeyserSettingsListActivity.class);
        tapRow((ListView) geyser.findViewById(R.id.geyserSettingsListView), "Co-owners");
        DeviceShareListActivity share = startNext(geyser, DeviceShareListActivity.class);
        // Lets the share list load from the server before its rows are read.
        settle(300);
        ListView rows = share.findViewById(R.id.shareListView);
        // Section header rows sit between the people: row 0 is the OWNER header, 1 the owner, 2
        // the CO-OWNER header and 3 the co-owner.
        assertEquals(0, row(rows, "OWNER"));
        assertEquals(1, row(rows, "Olivia Owner"));
        assertEquals(2, row(rows, "CO-OWNER"));
        assertEquals(3, row(rows, "Demo User"));
        tapRow(rows, "Olivia Owner");
        assertEquals("You are the owner of this device.", getTextOfLatestToast());

        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_person));
        AddGeyserCoOwnerActivity add = startNext(share, AddGeyserCoOwnerActivity.class);
        TextView cell = add.findViewById(R.id.cellNumberTextview);
        // Six digits fail the length check; ten letters pass it but fail the South African number
        // check.
        cell.setText("082999");
        add.saveTapped(null);
        assertEquals("Not a proper cell number, please provide a full cell number.", getTextOfLatestToast());
        cell.setText("abcdefghij");
        add.saveTapped(null);
        assertEquals("Seems the cell number is not a valid South African cell number.", getTextOfLatestToast());
        // The validation failures leave no progress dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server refuses a number that the app lets through; the screen tells why.
        cell.setText("0123456789012345");
        add.saveTapped(null);
        waitFor(() -> String.valueOf(getTextOfLatestToast()).startsWith("Unable to add co-owner,  Invalid cell number"), 5000);
        // The provider and READ_CONTACTS are set up before phoneBook so the picked contact can be
        // read.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        add.phoneBook(null);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // Returns the picker's result as a contact URI with id 7, which leads the provider to that
        // contact's single number.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        // "+27 82-999 0002" arrives as "0829990002": +27 becomes 0 and the separators are removed.
        assertEquals("0829990002", cell.getText().toString());
        add.saveTapped(null);
        waitFor(add::isFinishing, 5000);
        // The invite is stored in international form in its firstName field.
        assertEquals("+27829990002", stored("invites").get(0).getAsJsonObject().get("firstName").getAsString());
        settle(500);
        // The pending invite is added after the co-owner row, at index 4.
        assertEquals(4, row(rows, "Invite pending"));
        assertTrue(texts(rows.getAdapter().getView(4, null, rows)).contains("+27829990002"));

        // The neutral answer resends, so "sent" goes from 1 to 2; the negative answer then deletes
        // the invite from the server and from the list.
        answer(rows, "+27829990002", DialogInterface.BUTTON_NEUTRAL, "Invite was resent successfully.");
        assertEquals(2, stored("invites").get(0).getAsJsonObject().get("sent").getAsInt());
        answer(rows, "+27829990002", DialogInterface.BUTTON_NEGATIVE, "Co-owner invite was deleted");
        assertEquals(0, stored("invites").size());
        assertEquals(-1, row(rows, "+27829990002"));

        // The negative answer on the co-owner's row removes them from the server's friends and
        // from the list.
        answer(rows, "Demo User", DialogInterface.BUTTON_NEGATIVE, "Delete of co-owner success.");
        assertEquals(0, stored("friends").size());
        assertEquals(-1, row(rows, "Demo User"));
    }
}
