package com.google.android.gms.location.places;

/**
 * Stand-in for Google Play services places (not on this device): a place the device may be at.
 */
public interface PlaceLikelihood {

    Place getPlace();
}
