package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not on this device): why a connection failed.
 */
public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        // A fixed text here; Play services gives null unless a message was passed in.
        return errorCode == SERVICE_MISSING ? "Google Play services is missing" : null;
    }
}
