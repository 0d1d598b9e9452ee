/*
 * Holds the ticker's entries as plain public fields for a JSON reader to fill.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * Items of the order ticker (the page's list "barrage" and the barrage endpoints).
 */
public class HpBarrageItemBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String photo;
        public String title;
        public String format_time;
    }
}
