package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (place search): a reverse geocoding answer.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
