package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig: keeps the platform keys it is given; no share service.
 */
public class PlatformConfig {
    public static String weixinId;
    public static String weixinSecret;
    public static String qqId;
    public static String qqKey;
    public static String wxFileProvider;
    public static String qqFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
