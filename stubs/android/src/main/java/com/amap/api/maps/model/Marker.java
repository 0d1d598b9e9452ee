package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the AMap map SDK (map renderer): a marker the map keeps (not drawn).
 * showInfoWindow asks the map's InfoWindowAdapter for the window view.
 */
public class Marker {
    private final AMap map;
    private LatLng position;
    private final String title;
    private final String snippet;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Places the marker at a pixel of the map view (its coordinate at the current camera). */
    public void setPositionByPixels(int x, int y) {
        position = map.getProjection().fromScreenLocation(new android.graphics.Point(x, y));
    }

    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
    }
}
