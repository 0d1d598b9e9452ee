/*
 * Plain nested holders that mirror the header's JSON; every value is kept as the string sent, and
 * absent blocks stay null.
 */
package com.dorronor.mall.model;

/**
 * The mall page's header (module "headerother"): its colour, search box, back and share buttons
 * and title.
 */
public class MallSearchConfigBean {
    /**
     * Kept as the colour string sent; this class does not parse it.
     */
    public String background_color;
    public SearchBean search;
    public BackBean back;
    public ShareBean share;
    public TitleBean title;

    public static class SearchBean {
        public String box, title, type;
    }

    public static class BackBean {
        public String button, photo;
    }

    public static class ShareBean {
        public String button, photo, banner, info, link;
    }

    public static class TitleBean {
        public String color, name;
    }
}
