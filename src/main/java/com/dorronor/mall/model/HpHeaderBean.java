/*
 * Plain holder for the header module's settings, with an optional weather block.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

/**
 * Module "header": the search bar. default picks its form ("short_so", "have_weather", "long_so", "long_so_two");
 * colours are hex without '#'; so is what the search opens ("waimai", "life", "mall").
 */
public class HpHeaderBean {
    /**
     * The JSON key is "default", a Java keyword, so Gson maps it onto defaultX.
     */
    @SerializedName("default")
    public String defaultX;
    public String background_color;
    public String color;
    public String arrowd;
    public String location;
    public String so_title;
    public String so;
    /**
     * Stays null when the answer has no weather block.
     */
    public WeatherBean weather;

    public static class WeatherBean {
        public String icon;
        public String temperature;
        public String title;
        public String indicator;
    }
}
