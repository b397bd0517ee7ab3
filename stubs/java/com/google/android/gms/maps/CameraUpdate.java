// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here
// serves: a camera move to target, at zoom (null keeps the current zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /**
     * The library's CameraUpdate exposes neither field publicly.
     */
    public final LatLng target;
    public final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
