package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap search SDK (place search): the small place list the stand-in searches,
 * around the default stand-in position (29.563, 106.551, Chongqing Yuzhong), and the matching.
 */
public final class PlaceList {
    private static final String CITY = "重庆市";
    static final String CITY_CODE = "023";
    private static final List<PoiItem> PLACES = Arrays.asList(
            new PoiItem("重庆人民大礼堂", "渝中区人民路173号", 29.5626, 106.5516, CITY),
            new PoiItem("重庆中国三峡博物馆", "渝中区人民路236号", 29.5612, 106.5504, CITY),
            new PoiItem("学田湾", "渝中区人民路学田湾", 29.5640, 106.5538, CITY),
            new PoiItem("上清寺", "渝中区中山四路上清寺", 29.5648, 106.5478, CITY),
            new PoiItem("大田湾体育场", "渝中区体育路", 29.5598, 106.5486, CITY),
            new PoiItem("两路口", "渝中区中山三路两路口", 29.5556, 106.5503, CITY),
            new PoiItem("曾家岩", "渝中区中山四路曾家岩", 29.5668, 106.5449, CITY),
            new PoiItem("七星岗", "渝中区中山一路七星岗", 29.5571, 106.5622, CITY),
            new PoiItem("李子坝", "渝中区李子坝正街", 29.5559, 106.5352, CITY),
            new PoiItem("菜园坝火车站", "渝中区菜园坝", 29.5497, 106.5478, CITY),
            new PoiItem("较场口", "渝中区较场口", 29.5530, 106.5722, CITY),
            new PoiItem("解放碑步行街", "渝中区民权路解放碑", 29.5576, 106.5770, CITY),
            new PoiItem("洪崖洞", "渝中区嘉陵江滨江路88号", 29.5630, 106.5792, CITY));

    private PlaceList() {
    }

    public static int distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        return (int) (6371000 * Math.sqrt(dLat * dLat + dLng * dLng));
    }

    /**
     * Places whose title or snippet contains the keyword (empty: all) in the city (name, or
     * code "023"; empty: any), within radius metres of centre (centre null: anywhere), nearest first
     * when there is a centre.
     */
    public static List<PoiItem> search(String keyword, String city, final LatLonPoint centre, int radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : PLACES) {
            boolean word = keyword == null || keyword.trim().isEmpty()
                    || p.getTitle().contains(keyword.trim()) || p.getSnippet().contains(keyword.trim());
            boolean inCity = city == null || city.isEmpty() || p.city.startsWith(city)
                    || city.startsWith(p.city.replace("市", "")) || CITY_CODE.equals(city);
            if (word && inCity && (centre == null || distance(centre, p.getLatLonPoint()) <= radius)) {
                found.add(p);
            }
        }
        if (centre != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return distance(centre, a.getLatLonPoint()) - distance(centre, b.getLatLonPoint());
                }
            });
        }
        return found;
    }
}
