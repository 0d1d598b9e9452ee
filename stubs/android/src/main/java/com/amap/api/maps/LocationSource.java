package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap map SDK (map renderer): the app's location provider for the map's
 * my-location layer; activated when setMyLocationEnabled(true).
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
