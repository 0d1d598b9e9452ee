/*
 * Answers Alipay and WeChat payment requests through one path: each entry point passes its message
 * to answer, which on the main thread shows it unless the static paid flag is set and then reports
 * that flag to the listener.
 */
package com.evrerel.communityclient.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrerel.communityclient.model.DataInfos;

/**
 * Stand-in for the Alipay / WeChat pay services: neither client is available here, so every
 * payment ends unpaid (onFinish(false)) with a message; the server keeps the trade unpaid. Only a
 * test's own call to setPaid makes the services answer paid (onFinish(true)).
 */
public class WaiMaiPay {

    public interface OnPayListener {
        void onFinish(boolean isPaySuccess);
    }

    /**
     * Shared by every instance, so one setPaid call changes the answers of all later requests
     * until it is called again.
     */
    private static boolean paid;

    /** Test hook: whether the pay services answer paid from now on. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private final Activity activity;
    private final OnPayListener listener;

    public WaiMaiPay(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void isAlipay(DataInfos payInfo) {
        answer("未安装支付宝客户端，支付未完成");
    }

    public void isWechat(DataInfos payInfo) {
        answer("未安装微信客户端，支付未完成");
    }

    private void answer(final String msg) {
        // Posting to the main looper runs the toast and the listener on the UI thread even when a
        // request comes from a worker thread, and the result always arrives after the calling
        // method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                if (listener != null) {
                    listener.onFinish(paid);
                }
            }
        });
    }
}
