/*
 * Shows a Google Map: onCreate loads the layout and asks its map fragment for the map
 * asynchronously, then onMapReady places one marker at fixed coordinates and centres the camera on
 * it.
 */
package com.quameto.smartgeyser.firealarm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quameto.smartgeyser.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Latitude -34, longitude 151, matching the marker title.
        LatLng sydney = new LatLng(-34, 151);
        map.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        map.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Calls this activity's onMapReady once the map can be used.
        mapFragment.getMapAsync(this);
    }
}
