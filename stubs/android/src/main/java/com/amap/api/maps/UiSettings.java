package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK (map renderer): map controls; none are drawn.
 */
public class UiSettings {

    /**
     * Ignored here; AMap shows the button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
