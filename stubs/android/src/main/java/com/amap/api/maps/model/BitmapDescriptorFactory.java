package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the AMap map SDK (map renderer): marker icons; nothing is drawn.
 */
public class BitmapDescriptorFactory {

    /**
     * The argument is ignored; AMap wraps the image.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
