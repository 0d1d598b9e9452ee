package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (not on this device): told when the map is ready (never, here).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
