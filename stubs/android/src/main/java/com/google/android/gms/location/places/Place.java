package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Stand-in for Google Play services places (not on this device): a place.
 */
public interface Place {

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();

    Locale getLocale();
}
