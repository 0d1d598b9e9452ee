package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap search SDK (place search): reverse geocoding from the stand-in's place
 * list. The address's places are those within the query radius, nearest first, or the one
 * nearest place when none is that close. Posted on the main looper with code 0.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> near = PlaceList.search(null, null, query.point, (int) query.radius);
        if (near.isEmpty()) {
            near = PlaceList.search(null, null, query.point, Integer.MAX_VALUE).subList(0, 1);
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(near));
        final OnGeocodeSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    // Reports 0 as the code, whereas the AMap search SDK reports success as 1000.
                    l.onRegeocodeSearched(result, 0);
                }
            }
        });
    }
}
