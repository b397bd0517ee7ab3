/*
 * Builds MapsActivity, gets its GoogleMap through the map fragment's async callback, and checks
 * for one marker with the set title and coordinates, with the camera target on the same position.
 */
package com.quameto.smartgeyser.firealarm;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quameto.smartgeyser.R;
import com.quameto.smartgeyser.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The map screen puts its marker on the map and moves the camera there. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MapsTest {

    @Test
    public void mapShowsTheMarkerWithTheCameraOnIt() {
        MapsActivity screen = Robolectric.buildActivity(MapsActivity.class).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the lambda store the map, because a captured local must be
        // effectively final. It stays empty until the callback runs, which the settle before the
        // checks allows for.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        TestCloud.settle(100);

        assertEquals(1, map[0].markers.size());
        MarkerOptions marker = map[0].markers.get(0);
        assertEquals("Marker in Sydney", marker.getTitle());
        assertEquals(-34, marker.getPosition().latitude, 0);
        assertEquals(151, marker.getPosition().longitude, 0);
        assertEquals(marker.getPosition(), map[0].camera.target);
    }
}
