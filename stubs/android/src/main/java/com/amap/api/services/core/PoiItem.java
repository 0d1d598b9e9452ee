package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (place search): a named place.
 */
public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    final String city;

    PoiItem(String title, String snippet, double lat, double lng, String city) {
        this.title = title;
        this.snippet = snippet;
        this.point = new LatLonPoint(lat, lng);
        this.city = city;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Every place of the stand-in's list lies in one city. */
    public String getCityCode() {
        return PlaceList.CITY_CODE;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    @Override
    public String toString() {
        return title;
    }
}
