package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps (not on this device): never handed out (getMapAsync does not answer),
 * it only keeps the camera.
 */
public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The listener is dropped, so map clicks never reach it.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }
}
