/*
 * Nested in DataInfos as log: an order's progress lines, staff and shop, with its status codes and
 * amounts as strings; only dateline is a number, a long.
 */
package com.evrerel.communityclient.model;

import java.util.List;

/**
 * An order with its progress lines (client/member/order/log "log").
 */
public class DataLog {
    public List<Logs> log;
    public Staff staff;
    public Data shop;
    public String order_status_label;
    public String order_status_warning;
    public String order_status;
    public String pay_status;
    public String online_pay;
    public String pei_type;
    public String lat;
    public String lng;
    public String first_youhui;
    public String order_youhui;
    public String hongbao;
    public String order_id;
    public String amount;
    public String spend_number;
    public String comment_status;
    public String staff_id;
    public long dateline;
}
