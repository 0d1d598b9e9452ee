package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not on this device): thrown when its UI cannot be started.
 */
public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int errorCode) {
        super("Google Play services unavailable (" + errorCode + ")");
    }
}
