package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for the AMap map SDK (map renderer): screen pixels to coordinates for the current
 * camera, with 256-pixel Web Mercator tiles (cos(latitude) scaling near the target).
 */
public class Projection {
    private final LatLng target;
    private final double degPerPixel;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.degPerPixel = 360.0 / (256 * Math.pow(2, zoom));
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double lng = target.longitude + (point.x - width / 2.0) * degPerPixel;
        // A flat approximation around the target; AMap projects exactly, so points far from the
        // centre differ.
        double lat = target.latitude - (point.y - height / 2.0) * degPerPixel * Math.cos(Math.toRadians(target.latitude));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
