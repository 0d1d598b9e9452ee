package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK (map renderer): a marker icon; nothing is drawn.
 */
public class BitmapDescriptor {
}
