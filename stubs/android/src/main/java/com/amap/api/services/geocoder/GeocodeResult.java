package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (place search): a forward geocoding answer (never given here).
 */
public class GeocodeResult {
}
