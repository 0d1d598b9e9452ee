package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (location device): receives fixes.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
