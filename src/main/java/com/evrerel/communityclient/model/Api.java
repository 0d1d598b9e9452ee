package com.evrerel.communityclient.model;

/**
 * Addresses of the server. The base URL is a setting: the system property "api.url",
 * by default the server on this machine.
 */
public class Api {
    public static String URL = System.getProperty("api.url", "http://127.0.0.1:8080/");
    public static String IMAGE_ADDRESS = URL;
    public static String Shoppingmallurl = URL + "mall/index";
}
