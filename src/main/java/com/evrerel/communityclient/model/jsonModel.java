/*
 * Read-only holder: with no setters, its fields stay null unless JSON parsing fills them by their
 * names.
 */
package com.evrerel.communityclient.model;

/**
 * The JSON a web page hands to app_go_pay: what to pay (need_pay), the order and the page to
 * return to after paying.
 */
public class jsonModel {
    private String need_pay;
    private String order_id;
    private String back_url;

    public String getNeed_pay() {
        return need_pay;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getBack_url() {
        return back_url;
    }
}
