package com.quameto.smartgeyser.task;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.quameto.snframework.Task;
import com.quameto.snframework.DeviceTile;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quameto.smartgeyser.AppContext;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.AppUtils;
import com.quameto.smartgeyser.views.ImageTransformation;

import java.math.BigDecimal;

/**
 * Shows the task and booking held by the application context, places it on a map and lets the user
 * phone the installer.
 */
public class TaskDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    AppContext appContext;

    Task task; // task details held by the application context
    DeviceTile booking; // booking held by the application context

    TextView companyNameView;
    TextView refView;
    TextView deviceTypeView;
    TextView taskTypeView;
    TextView dateView;
    ImageView installerImageView;
    TextView installerNameView;
    RatingBar ratingBar;
    TextView contactNumberView;
    TextView addressView;

    // map instance once it is ready
    GoogleMap map;
    /**
     * Kept as a field because, when permission has to be requested first,
     * onRequestPermissionsResult starts this same intent once the user grants it.
     */
    Intent callIntent;

    // method to return installer contact number
    private String getContactNumber() {
        // check for installers mobile number
        if (task.getMobileNumber() != null) {
            return task.getMobileNumber();
        } else {
            // check for installers phone number
            if (task.getPhoneNumber() != null) {
                return task.getPhoneNumber();
            } else {
                return "";
            }
        }
    }

    // populate the views with task details
    private void bindTaskDetails() {
        companyNameView.setText(task.getCompanyName());
        refView.setText("Ref: " + task.getRef());
        // Without a booking, the device type view keeps its layout text.
        if (booking != null) {
            deviceTypeView.setText("Device: " + booking.deviceType);
        }
        taskTypeView.setText(task.getTaskType());
        dateView.setText(AppUtils.formatDate(BigDecimal.valueOf(task.getDate().doubleValue())));
        // handle bookings requesting requirement to reschedule and change value of dateView
        if (booking != null && booking.status.equalsIgnoreCase("to-reschedule")) {
            dateView.setText("Date to be confirmed");
        }
        installerNameView.setText(task.getInstallerName());
        // get installer contact number
        contactNumberView.setText(getContactNumber());
        // A null rating leaves the rating bar at its layout default rather than zero.
        if (task.getRating() != null) {
            ratingBar.setRating(task.getRating().floatValue());
        }
        String imageUrl = task.getImageUrl();
        if (imageUrl != null) {
            // load the installer image from the Uri and transform it using helper class
            DrawableTypeRequest<Uri> request = Glide.with(this).load(Uri.parse(imageUrl));
            request.transform(new ImageTransformation(this));
            request.into(installerImageView);
        }
        if (task.getDevice() != null) {
            // The address view is filled only when an address exists, but the map is still
            // requested.
            if (task.getDevice().getInstallation().getLocation().getAddress() != null) {
                addressView.setText(task.getDevice().getInstallation().getLocation().getAddress());
            }
            // request the map from the SupportMapFragment
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // check for location data
        if (task.getDevice() != null) {
            // place a marker at the task location and zoom in
            LatLng position = new LatLng(task.getDevice().getInstallation().getLocation().getLatitude(),
                    task.getDevice().getInstallation().getLocation().getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.title(task.getTaskType());
            map.addMarker(markerOptions);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        }
    }

    // allow call intent button click
    public void callInstaller(View view) {
        String phoneNumber = getContactNumber();
        // test for valid number
        if (!phoneNumber.equalsIgnoreCase("")) {
            // define call intent
            callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            // Perform runtime check for permission to make a call. If permission granted perform the call intent
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // No call is placed on this path; it completes in onRequestPermissionsResult. The
                // analytics event is logged on every request, including repeats.
                ActivityCompat.requestPermissions(this, // current activity
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        1); // permission result (handled in onRequestPermissionsResult method)
                // log permission request event
                FirebaseAnalytics.getInstance(this).logEvent("fault_call_number", null);
            } else {
                // The registration is cleared on both call paths just before the dialer is
                // started.
                appContext.currentActivity = null; // unregister this activity
                startActivity(callIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // disable elevation on toolbar
        getSupportActionBar().setElevation(0f);
        // get application context
        appContext = (AppContext) getApplication();
        // register this activity with the application context
        appContext.currentActivity = this;

        // get the selected task and booking from the application context
        task = appContext.selectedTask;
        booking = appContext.selectedBooking;

        companyNameView = (TextView) findViewById(R.id.companyNameTextView);
        refView = (TextView) findViewById(R.id.refTextView);
        deviceTypeView = (TextView) findViewById(R.id.deviceTypeTextView);
        taskTypeView = (TextView) findViewById(R.id.taskTypeTextView);
        dateView = (TextView) findViewById(R.id.dateTxtView);
        installerImageView = (ImageView) findViewById(R.id.installerImage);
        installerNameView = (TextView) findViewById(R.id.installerNameTextView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        contactNumberView = (TextView) findViewById(R.id.contactNumberTextView);
        addressView = (TextView) findViewById(R.id.addressTextView);
        // With no selected task, all views keep their layout defaults and no map is requested.
        if (task != null) {
            bindTaskDetails();
        }
    }

    // handles the result of the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Must match the request code passed to requestPermissions in callInstaller; results
            // with any other code are ignored.
            case 1: {
                // if request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appContext.currentActivity = null; // unregister this activity
                    startActivity(callIntent);
                } else {
                    Toast.makeText(this,
                            "Unfortunately permission was denied to call the installer.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
