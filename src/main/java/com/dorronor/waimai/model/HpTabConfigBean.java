/*
 * A Gson model of the alllists module: a titled set of tabs, each carrying its own list of
 * HpItemBean.
 */
package com.dorronor.waimai.model;

import com.dorronor.mall.model.HpItemBean;

import java.util.List;

/**
 * Module "alllists": tabs, each with its own items.
 */
public class HpTabConfigBean {
    public String title;
    public List<TabBean> tabs;

    public static class TabBean {
        public String title;
        public List<HpItemBean> items;
    }
}
