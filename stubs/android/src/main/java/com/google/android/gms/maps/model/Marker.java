package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (not on this device): a marker; nothing is drawn.
 */
public class Marker {
    private LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
    }

    public void remove() {
    }
}
