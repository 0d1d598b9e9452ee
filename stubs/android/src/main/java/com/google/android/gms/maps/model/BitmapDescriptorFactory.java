package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (not on this device): marker icons.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
