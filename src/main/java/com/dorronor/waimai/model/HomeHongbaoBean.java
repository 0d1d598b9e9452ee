/*
 * A Gson model of the fixbox module: open is a string flag, and content holds the icon entries.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * Module "fixbox": the floating red-packet icon; open "1" shows it with content[0].
 */
public class HomeHongbaoBean {
    public String open;
    public List<ContentBean> content;

    public static class ContentBean {
        public String banner;
        public String link;
        public String advlink;
    }
}
