/*
 * Immutable holder of one message text, fixed by its constructor.
 */
package com.evrerel.communityclient.model;

public class RefreshEvent {
    private final String mMsg;

    public RefreshEvent(String msg) {
        mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
