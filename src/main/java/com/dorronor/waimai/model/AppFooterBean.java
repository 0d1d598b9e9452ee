/*
 * A Gson model of the app info answer. The JSON key footer fills config, and the other fields map
 * by their own names.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * client/app/info: the bottom bar's config (key "footer": the community app reads "config" of the
 * same answer as its errand settings), the city settings, the errand order link and the service phone.
 */
public class AppFooterBean {
    /**
     * SerializedName makes Gson read this list from footer, so the name config never appears in
     * the JSON.
     */
    @SerializedName("footer")
    private List<ConfigBean> config;
    private String addr_so;
    private String city;
    public String paotui_order_link;
    public String phone;

    public List<ConfigBean> getConfig() {
        return config;
    }

    public String getAddr_so() {
        return addr_so;
    }

    public String getCity() {
        return city;
    }

    /** One bottom bar: its colours and tabs. */
    public static class ConfigBean {
        public String color;
        public String select_color;
        public String bg_color;
        /**
         * This list's order is the order of the tabs and their fragments in AppBottomBar.
         */
        public List<ContentBean> content;

        /**
         * One tab. type: "home" (home page), "mall" (mall page of page_id), "web" (web page of link),
         * "order" (the member's orders).
         */
        public static class ContentBean {
            public String title;
            /**
             * AppBottomBar shows any other or missing type as a web tab.
             */
            public String type;
            public String photo;
            public String select_photo;
            public String link;
            public String page_id;
        }
    }
}
