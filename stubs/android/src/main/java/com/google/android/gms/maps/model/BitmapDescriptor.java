package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (not on this device): a marker icon.
 */
public class BitmapDescriptor {
}
