/*
 * Static fields shared by all screens for the life of the process: login data, location, city,
 * link and share details, and flags one screen sets for another to read. Nothing here is saved, so
 * all of it starts over with the process; most fields are null, false or 0 until set.
 */
package com.evrerel.communityclient.utils;

import com.amap.api.services.core.LatLonPoint;
import com.evrerel.communityclient.model.Services;
import com.evrerel.communityclient.model.ShareInfos;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * App-wide state shared between screens.
 */
public class Global {
    public static String token;
    public static String uid;
    public static boolean isUse;
    public static String filePath;
    public static String usergent;
    public static double lat;
    public static double lng;
    public static LatLonPoint point;
    public static double myLat;
    public static double myLng;
    public static String city_code;
    public static String city_id;
    public static String cityName;
    public static String home_titles;
    public static boolean isAddress;
    public static String clientPhone;
    /**
     * Starts as "", so it can be compared without a null check; Utils.GoIntent sets "xiaoqu".
     */
    public static String Tag = "";
    /**
     * Set to true by Utils.GoIntent for a "hongbao" link.
     */
    public static boolean isHongBao;
    public static boolean isShopList;
    public static String wx_type = "0";
    public static Set<String> tags;
    public static String link_title;
    public static String link_url;
    public static String message;
    public static String WX_TAG;
    public static ShareInfos share;
    public static String note;
    public static boolean isBack;
    public static String infos;
    public static String jifen;
    public static boolean isQRImage;
    /**
     * Starts as an empty list rather than null.
     */
    public static ArrayList<String> selectedPhotos = new ArrayList<>();
    public static List<Services> function = new ArrayList<>();
}
