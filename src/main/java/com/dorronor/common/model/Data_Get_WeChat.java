/*
 * Sits under Response_Get_WeChat.data, so the full answer reads as data.data.app_appid; all three
 * values stay strings.
 */
package com.dorronor.common.model;

/** The data of client/data/get_wechat: the WeChat app keys and the friend-pay switch. */
public class Data_Get_WeChat {
    public DataBean data;

    public static class DataBean {
        public String app_appid;
        public String app_appsecret;
        public String wx_friendpay;
    }
}
