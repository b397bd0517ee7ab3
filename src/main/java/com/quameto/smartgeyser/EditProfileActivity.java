/*
 * Shows the stored name, surname and cached profile photo, lets the user replace the photo from
 * the camera or the media library, and posts a profile update to the server. onCreate binds the
 * views, fills them through loadProfile and, on Android M and later, asks for the camera
 * permission. openCamera starts one of two picker activities. Their results come back through
 * onActivityResult into setProfilePhoto, which caches the image under the key "photo". save builds
 * a JSON body from the form and stored credentials and hands it to sendProfileUpdate. The request
 * callbacks close the shared progressDialog; on success the names are written to a private
 * preferences file and the user returns to the geyser list.
 */
package com.quameto.smartgeyser;

import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quameto.smartgeyser.geysers.GeyserListActivity;
import com.quameto.smartgeyser.network.RequestHelper;
import com.quameto.smartgeyser.network.ResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Code 1 is shared by the camera capture intent and by the permission re-request in
     * showCameraPermissionDialog; the two are told apart only because they arrive through
     * different callbacks.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Used for the first permission request in onCreate; onRequestPermissionsResult has no case
     * for this code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 13;
    private static final int SELECT_FILE = 2;
    TextView nameView, surnameView;
    android.widget.ImageView photoView;
    /**
     * Replaced by a new dialog on each sendProfileUpdate call; the response callbacks null-check
     * it because a callback could in principle run before any save.
     */
    ProgressDialog progressDialog;
    AppContext appContext;


    /**
     * Returns the cache key, the same "photo" key that loadProfile reads back; both callers ignore
     * the returned value.
     */
    private String setProfilePhoto(Bitmap bitmap) {
        // caches the image, falling back to the logo if that fails
        String _photo = "photo";
        if (!GeyserBroadcasts.saveImage(_photo, bitmap)) {
            Bitmap bitmapLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            GeyserBroadcasts.saveImage(_photo, bitmapLogo);
            showCameraIssueDialog();
        }

        // The view shows the new bitmap even when only the logo could be cached, so the screen and
        // the cache can differ until the next loadProfile.
        photoView.setImageBitmap(bitmap);

        return _photo;
    }


    /**
     * The same tag string goes to both createRequest and addRequest, and this activity is passed
     * as the listener, so the outcome arrives in onRequestSuccess, onRequestError or
     * onConnectionError.
     */
    private void sendProfileUpdate(JSONObject jsonObject) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.show();

        String _updateUserRequest = "update_user_request";
        JsonObjectRequest request = RequestHelper.createRequest(jsonObject, this, _updateUserRequest);

        RequestHelper.getInstance(this).addRequest(request, this, _updateUserRequest);
    }



    /**
     * Values are cast straight to String, so these preference keys must hold strings.
     */
    private void loadProfile() {
        Map<String, ?> values = appContext.getUserPreferences();
        String name =  (String) values.get("pref_user_name");
        String surname =  (String) values.get("pref_user_surname");

        nameView.setText(name);
        surnameView.setText(surname);

        Bitmap bitmap = GeyserBroadcasts.loadImage("photo");
        // With no cached photo, the image the layout already shows is left in place.
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        }
    }

    private boolean isFormFilled() {
        String name = nameView.getText().toString();
        String surname = surnameView.getText().toString();

        // Only emptiness is checked, so a field holding just a space counts as filled.
        return !name.isEmpty() && !surname.isEmpty();
    }

    @Override
    public void onRequestSuccess(JSONObject response, String tag, String requestIdentifier) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The names are read from the views when the response arrives, not from the sent request,
        // so any edit made while saving is what gets stored.
        String name = nameView.getText().toString();
        String surname = surnameView.getText().toString();

        HashMap<String, String> userFields = new HashMap<String, String>();
        userFields.put("pref_user_name", name);
        userFields.put("pref_user_surname", surname);
        SharedPreferences.Editor editor = getSharedPreferences("com.myleash.leash.shared_preferences", MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : userFields.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously before the list activity is started.
        editor.commit();

        Intent i = new Intent(this, GeyserListActivity.class);
        // CLEAR_TOP returns to an existing list activity in the task and removes the activities
        // above it, rather than stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

        Toast.makeText(this, "Save success", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestError(JSONObject response, String tag, String requestIdentifier) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            // The error body is expected to carry a "message" field; without it the generic toast
            // in the catch is shown instead.
            String errorMessage = response.getString("message");
            Toast.makeText(this, "Unable to save, " + " " + errorMessage, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionError(String tag) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Re-reads the application object before delegating the network failure notice to it.
        appContext = (AppContext) this.getApplication();
        appContext.showNetworkFailure();

    }

    public void showCameraPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.camera_not_enabled));
        // Choosing YES asks for the camera permission again with REQUEST_CAMERA, so another denial
        // comes back to onRequestPermissionsResult and shows this dialog once more; below Android
        // M the button does nothing.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.show();
    }

    /**
     * Shown by setProfilePhoto when the picked image could not be cached.
     */
    public void showCameraIssueDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.camera_issue));
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks return without touching the photo.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // the camera hands back its picture in the "data" extra
                setProfilePhoto((Bitmap) data.getExtras().get("data"));

            } else if (requestCode == SELECT_FILE) {
                // The content URI is resolved to a file path through the MediaStore DATA column;
                // loadInBackground is called directly, so the query runs on the current thread.
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = new CursorLoader(this, selectedImage, filePath, null, null, null).loadInBackground();
                int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                // Only the first row is read; one row is expected for a single picked image.
                c.moveToFirst();
                String selectedImagePath = c.getString(columnIndex);
                c.close();

                // The whole file is decoded first, then passed to scaleBitmap with 500.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                Bitmap scaledBitmap = GeyserBroadcasts.scaleBitmap(bitmap, 500);

                // Orientation is read from the original file, not the decoded bitmap; if reading
                // fails, exif stays null and no rotation is applied.
                ExifInterface exif = null;
                try {
                    File pictureFile = new File(selectedImagePath);
                    exif = new ExifInterface(pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (exif != null) {
                    // A missing orientation tag falls back to ORIENTATION_NORMAL before
                    // rotateBitmap is called.
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    scaledBitmap = GeyserBroadcasts.rotateBitmap(scaledBitmap, orientation);
                }
                setProfilePhoto(scaledBitmap);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        getSupportActionBar().hide();

        this.appContext = (AppContext) this.getApplication();

        nameView = (TextView) findViewById(R.id.registerName);
        surnameView = (TextView) findViewById(R.id.registerSurname);
        photoView = (android.widget.ImageView) findViewById(R.id.photoView);

        // Must run after the views are bound, because loadProfile writes into them.
        loadProfile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ask for the camera permission up front
            int hasCameraPermission = checkSelfPermission(android.Manifest.permission.CAMERA);
            if (!(hasCameraPermission == PackageManager.PERMISSION_GRANTED)) {
                // The outcome of this request uses code 13, which onRequestPermissionsResult does
                // not handle.
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only REQUEST_CAMERA is handled, which is the code used by the YES button in
        // showCameraPermissionDialog.
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // a cancelled request gives no results, and is left alone like a grant
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                } else {
                    // A denial opens the dialog that can ask again, which can repeat for as long
                    // as the user keeps denying.
                    showCameraPermissionDialog();
                }
            }
        }
    }


    /**
     * Called from the layout with the tapped view; the choice is matched by label text, so
     * renaming an option needs the matching string below changed too.
     */
    public void openCamera(View v) {
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result returns to onActivityResult with REQUEST_CAMERA.
                    startActivityForResult(intent, REQUEST_CAMERA);

                } else if (options[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The chooser wraps the pick intent, and its result returns with SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void save(View view) {
        if (!isFormFilled()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored auth id and auth key are sent as emailAddress and password, and mobileNo is
        // always sent empty.
        Map<String, ?> values = appContext.getUserPreferences();
        String sessionKey =  (String) values.get("pref_session_key");
        String userKey =  (String) values.get("pref_username_key");


        String authId = (String) values.get("pref_auth_id");
        String authKey = (String) values.get("pref_auth_key");
        String name = nameView.getText().toString();
        String surname = surnameView.getText().toString();

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("sessionKey", sessionKey);
        hashMap.put("userKey", userKey);
        hashMap.put("firstname", name);
        hashMap.put("lastname", surname);
        hashMap.put("emailAddress", authId);
        hashMap.put("password", authKey);
        hashMap.put("mobileNo", "");

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // send the push token along until it has reached the server
        boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
        if (!sentToken) {
            // The token can be null when none has been issued yet, and then gcmToken is left out
            // of the body; this method only reads the sentTokenToServer flag and never sets it.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null) {
                hashMap.put("gcmToken", token);
            }
        }

        JSONObject jsonObject = new JSONObject(hashMap);
        sendProfileUpdate(jsonObject);
    }
}
