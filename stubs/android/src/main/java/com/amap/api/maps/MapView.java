package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap map SDK (map renderer): a plain light-grey view holding an AMap, which
 * keeps camera and markers without drawing them. A tap goes to the map's OnMapClickListener.
 */
public class MapView extends FrameLayout {
    private AMap map;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE9E5DC);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE9E5DC);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * These four lifecycle calls do nothing here; AMap's MapView needs them to create, run and
     * save its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    /**
     * No drag or pinch gesture moves the camera here, unlike AMap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && map != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.click(event.getX(), event.getY());
        }
        return true;
    }
}
