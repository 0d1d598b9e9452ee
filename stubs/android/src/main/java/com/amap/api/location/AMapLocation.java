package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (location device): one fix, or an error (error code != 0).
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    private final int errorCode;
    private final String errorInfo;
    private final String address;
    private final String city;
    private final String cityCode;

    AMapLocation(double lat, double lng, String address, String city, String cityCode, int errorCode, String errorInfo) {
        super("amap");
        setLatitude(lat);
        setLongitude(lng);
        // Every successful fix reports a fixed 30 m accuracy here, while AMap reports each fix's
        // own estimate.
        setAccuracy(errorCode == LOCATION_SUCCESS ? 30f : 0f);
        setTime(System.currentTimeMillis());
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 5 = a Wi-Fi based fix. */
    public int getLocationType() {
        return errorCode == LOCATION_SUCCESS ? 5 : 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
