/*
 * Listens for JPush broadcasts, ignores all but a received custom message, and posts that
 * message's text and extras as one PushEvent on EventBus's default bus for subscribed screens.
 */
package com.evrerel.communityclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evrerel.communityclient.model.PushEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush's custom messages and hands them to the screens as a PushEvent.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        try {
            // Missing extras become an empty object, so getInfo is never null; extras that are not
            // valid JSON are only logged, and then no event is posted at all.
            EventBus.getDefault().post(new PushEvent(message, new JSONObject(extras == null ? "{}" : extras)));
        } catch (JSONException e) {
            Log.e("PushReceiver", "extras: " + extras, e);
        }
    }
}
