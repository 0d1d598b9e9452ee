package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (not on this device): a marker; nothing is drawn.
 */
public class Marker {

    public void setPosition(LatLng position) {
    }

    public void setTitle(String title) {
    }

    public void showInfoWindow() {
    }

    public void remove() {
    }
}
