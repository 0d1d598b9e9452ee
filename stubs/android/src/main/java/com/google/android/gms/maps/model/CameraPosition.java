package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (not on this device): where the camera looks.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
