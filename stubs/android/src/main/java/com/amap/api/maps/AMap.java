package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK (map renderer): no rendering. The map keeps its camera (start:
 * Beijing, zoom 10) and its markers. A camera move calls onCameraChange at once and
 * onCameraChangeFinish on the main looper (one per burst of moves). setMyLocationEnabled(true)
 * activates the LocationSource (posted); with LOCATION_TYPE_LOCATE the first fix moves the camera
 * there. A tap on the MapView reports its coordinate to the OnMapClickListener.
 */
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean activated;
    private boolean located;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    private final Runnable cameraFinish = new Runnable() {
        @Override
        public void run() {
            if (cameraListener != null) {
                cameraListener.onCameraChangeFinish(camera);
            }
        }
    };

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && myLocationEnabled && (!located || myLocationType > LOCATION_TYPE_LOCATE)) {
                located = true;
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    };

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = update.zoom != null ? Math.max(3f, Math.min(20f, update.zoom)) : camera.zoom;
        if (target.latitude == camera.target.latitude && target.longitude == camera.target.longitude && zoom == camera.zoom) {
            return;
        }
        camera = new CameraPosition(target, zoom);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
        handler.removeCallbacks(cameraFinish);
        handler.post(cameraFinish);
    }

    public Projection getProjection() {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        return new Projection(camera.target, camera.zoom, w, h);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns every marker, including those off screen, whereas AMap returns only the markers in
     * the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setLocationSource(LocationSource source) {
        if (activated && locationSource != null) {
            locationSource.deactivate();
            activated = false;
        }
        locationSource = source;
        setMyLocationEnabled(myLocationEnabled);
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (myLocationEnabled && !activated && locationSource != null) {
                        activated = true;
                        located = false;
                        locationSource.activate(myLocationListener);
                    }
                }
            });
        } else {
            deactivate();
        }
    }

    void click(float x, float y) {
        if (clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(new android.graphics.Point((int) x, (int) y)));
        }
    }

    void deactivate() {
        if (activated && locationSource != null) {
            activated = false;
            locationSource.deactivate();
        }
    }

    void destroy() {
        deactivate();
        handler.removeCallbacksAndMessages(null);
    }
}
