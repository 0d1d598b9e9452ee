/*
 * Settings read by HpModuleParser.parseShop.
 */
package com.dorronor.mall.model;

/**
 * Module "shop": the shop list; from "waimai" or "mall" shows that list of the page, "all" both.
 */
public class HpShopBean extends HpModuleBean {
    /**
     * Any value other than "waimai" or "mall", null included, shows both lists.
     */
    public String from;
}
