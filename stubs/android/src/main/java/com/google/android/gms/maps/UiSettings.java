package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (not on this device): map controls.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
