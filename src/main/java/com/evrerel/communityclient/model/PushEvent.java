/*
 * Immutable pair of a push's text and its extras object, both fixed at construction and posted
 * together by PushReceiver.
 */
package com.evrerel.communityclient.model;

import org.json.JSONObject;

/**
 * A push message: its text and the JSON extras (link_title, link_url, type).
 */
public class PushEvent {
    private final String msg;
    private final JSONObject info;

    public PushEvent(String msg, JSONObject info) {
        this.msg = msg;
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getInfo() {
        return info;
    }
}
