/*
 * Plain mutable statics that screens read and write directly. HttpUtils prefixes every api path
 * with URL and sends TOKEN as a cookie when it is not empty.
 */
package com.dorronor.common.utils;

/**
 * The waimai app's server settings and the values its screens share.
 */
public class Api {
    /** Base URL of the API, a setting: system property api.url. */
    public static String URL = System.getProperty("api.url", "http://127.0.0.1:8080/");
    /** The member's token (cookie KT-TOKEN); empty when nobody is logged in. */
    public static String TOKEN = "";
    /**
     * A relative path, joined to URL like every other api name.
     */
    public static String api_get_protocol = "client/data/protocol";
    public static String privacy_protocol = "";
    public static String privacy_policy = "";
    public static String SERVICE_PHONE = "";
    /**
     * A hex colour string in the form Utils.parseColor reads.
     */
    public static String backgroundColor = "#ffffff";
    public static String CITY_ID;
    public static String address;
    /**
     * LON and LAT stay 0.0 until something assigns them; CITY_ID, address and defaultCity stay
     * null.
     */
    public static double LON;
    public static double LAT;
    public static boolean specify_city;
    public static String defaultCity;
}
