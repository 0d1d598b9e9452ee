package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not on this device): an API a client asks for.
 */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
