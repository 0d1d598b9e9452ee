/*
 * Gson fills this from the adverts answer; each item carries an id, a title, a picture, and a link
 * for the tap, all kept as strings.
 */
package com.dorronor.common.model;

import java.util.List;

/** client/adv/start: the start-up adverts. */
public class AdvBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String adv_id;
        public String title;
        public String thumb;
        public String link;
    }
}
