/*
 * Filled from the order object that DataInfos.order holds. Unlike DataLog, order_status and
 * pay_status are ints here, so a missing key reads as 0. The staff, the service detail, the lists
 * of Voices and Photos, the rating and the coupon hang off it as nested objects and stay null when
 * the answer leaves them out.
 */
package com.evrerel.communityclient.model;

import java.util.List;
import java.util.Map;

/**
 * One order as client/member/order/detail answers it.
 */
public class Order {
    public int order_status;
    public int pay_status;
    public String from;
    public String title;
    public String comment_status;
    public String order_status_label;
    public String order_status_warning;
    public String order_id;
    public long dateline;
    public String contact;
    public String mobile;
    public String from_name;
    public String addr;
    public String house;
    public String pay_code;
    public String intro;
    public String amount;
    public String need_pay;
    public String order_youhui;
    public Staff staff;
    public Details detail;
    public List<Voices> voice;
    public List<Photos> photos;
    /** The member's rating once given: score, content, dateline... */
    public Map<String, Object> comment;
    /** A paid group buy's coupon: detail_title, detail_price, number, ltime. */
    public Data ticket;
}
