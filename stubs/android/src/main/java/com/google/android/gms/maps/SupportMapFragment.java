package com.google.android.gms.maps;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Stand-in for Google Maps (not on this device): an empty support Fragment (the callers add it
 * with the support FragmentManager); without Play services the map never becomes ready.
 */
public class SupportMapFragment extends Fragment {

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        Log.w("SupportMapFragment", "Google Play services missing: map not available");
    }
}
