/*
 * One flat class for many JSON shapes, filled by field name, as Cache does with Gson. Each list or
 * screen reads only the fields its answer carries; the rest stay null, or 0 for ltime. A field
 * name must match the server's key exactly, so renaming one breaks every answer that uses it.
 */
package com.evrerel.communityclient.model;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a list the server answers (an address, a shop, an article, a package...), and the
 * cached data of AdInfo and ShopIdInfos.
 */
public class Data implements Serializable {
    public List<AdInfos> advert_items;
    public List<String> market_shopid;
    public List<String> waimai_shopid;
    public String type;
    public String contact;
    public String mobile;
    public String addr;
    public String house;
    public String lat;
    public String lng;
    public String addr_id;
    public String is_default;
    public String title;
    public String cat_id;
    public String chong;
    // a shop of the home page and the search (shop_id, title, logo, addr, phone, juli)
    public String shop_id;
    public String logo;
    public String phone;
    public String juli;
    // an article of the home page's news list and notices
    public String desc;
    public String thumb;
    public String link;
    // a coupon (TicketDetailsActivity): title, price, code and end time (seconds)
    public String detail_title;
    public String detail_price;
    public String number;
    /**
     * Unlike the string fields beside it, ltime is a long and reads 0 when absent.
     */
    public long ltime;
    // an order of the member's lists (order tab, group orders, exchange records)
    public String order_id;
    public String from;
    public String amount;
    public String order_status_label;
    public String dateline;
    public String jifen;
}
