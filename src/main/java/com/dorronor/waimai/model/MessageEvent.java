/*
 * Carries one immutable string over EventBus; receivers tell events apart by comparing message.
 */
package com.dorronor.waimai.model;

/** An EventBus message between the waimai screens ("loginSuccess", WaiMai_HomeFragment.REFRESH_SHOPITEM). */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
