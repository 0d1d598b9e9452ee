/*
 * Gathers under one class every field any endpoint puts in its data object, so a JSON reader fills
 * whatever keys an answer has and leaves the rest null. Nested lists and objects reuse Data,
 * Services, RunInfo, DataLog and Order, so one answer can carry a page of items, a shop index or
 * an order with its log.
 */
package com.evrerel.communityclient.model;

import java.util.List;

/**
 * The "data" object of a server answer; each api fills the fields it has.
 */
public class DataInfos {
    public String apk_client_version;
    public String apk_client_intro;
    public String apk_client_download;
    public String apk_client_force_update;
    public String phone;
    public String city_id;
    public List<AdInfos> advert_items;
    public String waimai_version;
    public String waimai_download;
    public String waimai_intro;
    public String sms_code;
    public String share_photo;
    public String share_title;
    public String share_url;
    public List<Data> items;
    public String clientId;
    public String invoice;
    public String item_name;
    public String currency_code;
    public String paypal_mode;
    public String amount;
    /**
     * Kept as the string sent; MineFragment shows it after "余额：￥".
     */
    public String money;
    // client/member/info (and login)
    public String nickname;
    public String mobile;
    public String face;
    public String wx_type;
    // client/member/passport/login
    public String token;
    public String uid;
    public String order_id;
    // client/v2/shop/index
    public List<Data> shop_items;
    public List<Data> toutiao;
    public List<Data> news;
    /**
     * An array of type banners, unlike the List fields around it.
     */
    public banners[] banners;
    public List<Services> index_cate;
    public List<Services> tools;
    public List<Services> advs;
    public String qiandao_url;
    public String qianghb_url;
    // client/v2/shop/detail
    public Data detail;
    // client/paotui/gongshi, client/member/order/log, client/member/order/detail
    public RunInfo config;
    public DataLog log;
    public String jifen_total;
    public Order order;
}
