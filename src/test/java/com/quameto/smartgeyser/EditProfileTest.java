/*
 * Drives EditProfileActivity under Robolectric with a paused looper, against a StubServer that is
 * started before each test and stopped after it. The first test seeds shared preferences and
 * checks that the form shows them. It then picks a library image served by the Media provider and
 * saves, checking that an empty field is rejected, the server's stored account, the toast, the
 * next activity, and that a fresh activity shows the new values. The second test takes a camera
 * photo and checks that the returned bitmap is shown. The static picture field links the test to
 * Media and must be set before the provider is queried.
 */
package com.quameto.smartgeyser;

import static com.quameto.smartgeyser.TestCloud.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Edit profile, started with the hand-off it reads (the stored user preferences): name, surname
 * and a photo picked from the library.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditProfileTest {

    /**
     * Static because Robolectric creates the Media provider from its class, so a static field is
     * the only link the provider has to the file.
     */
    private static File picture;

    private StubServer server;

    /** The media store: any image is the picture file. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }

        /**
         * Ignores the uri, selection and order, and returns one row holding the picture's path;
         * MatrixCursor.addRow needs as many values as there are columns, so this works only when
         * exactly one column is requested.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh stub server for each test, so account state from one test does not leak into the
        // next.
        server = start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void editsNameSurnameAndPhoto() throws Exception {
        // Committed before the activity is built, because the form's name fields must already show
        // these values once setup() returns; the test later reads the server account under the
        // same EMAIL.
        app().getSharedPreferences("com.myleash.leash.shared_preferences", Context.MODE_PRIVATE).edit()
                .putString("pref_user_name", "Demo").putString("pref_user_surname", "User")
                .putString("pref_auth_id", EMAIL).putString("pref_auth_key", PASSWORD).commit();
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.registerName);
        TextView surname = profile.findViewById(R.id.registerSurname);
        assertEquals("Demo", name.getText().toString());
        assertEquals("User", surname.getText().toString());

        picture = new File(app().getCacheDir(), "picked.png");
        // A 40 by 20 PNG: the later asserts expect 500 by 250, a factor of 12.5 on both sides, so
        // the activity scales the picked image while keeping its 2 to 1 ratio.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Registers Media under the media store authority, so the content URI sent back below
        // resolves to the picture file.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // openCamera shows a choice dialog; item 1 starts the library pick here, and item 0, in
        // the second test, starts the camera capture.
        profile.openCamera(null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice.getListView()).performItemClick(1);
        // The started intent is answered with RESULT_OK and a media content URI, as if the user
        // had picked an image.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.photoView)).getDrawable()).getBitmap();
        assertEquals(500, shown.getWidth());
        assertEquals(250, shown.getHeight());
        // Besides being shown, the picked image is saved as photo.png in the app's files
        // directory.
        assertTrue(new File(app().getFilesDir(), "photo.png").exists());

        // With one field cleared, save must reject with the fill-all-fields toast.
        surname.setText("");
        profile.save(null);
        assertEquals("Please fill all fields", getTextOfLatestToast());
        name.setText("Dora");
        surname.setText("Explorer");
        profile.save(null);
        // Saving completes later, so wait, with a limit of 5000, until the activity is finishing
        // before reading the server's state.
        waitFor(profile::isFinishing, 5000);
        JsonObject account = server.state().account(EMAIL);
        assertEquals("Dora", account.get("firstName").getAsString());
        assertEquals("Explorer", account.get("lastName").getAsString());
        assertEquals("Save success", getTextOfLatestToast());
        assertEquals(GeyserListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // A second activity built from scratch shows the new names, so saving also updated the
        // values the form reads at creation.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Dora", ((TextView) again.findViewById(R.id.registerName)).getText().toString());
        assertEquals("Explorer", ((TextView) again.findViewById(R.id.registerSurname)).getText().toString());
    }

    @Test
    public void takenPhotoIsShown() {
        // No Media provider is needed on this path: the camera result carries the bitmap itself in
        // its data extra.
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.openCamera(null);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent take = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Bitmap taken = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        // assertSame, not assertEquals: the very bitmap object from the data extra is shown, with
        // no scaling or copy, unlike the picked image.
        assertSame(taken, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.photoView)).getDrawable()).getBitmap());
    }
}
