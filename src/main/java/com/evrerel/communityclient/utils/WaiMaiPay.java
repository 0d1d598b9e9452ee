package com.evrerel.communityclient.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrerel.communityclient.model.DataInfos;

/**
 * Stand-in for the Alipay / WeChat pay services: neither client is available here, so every
 * payment ends unpaid (onFinish(false)) with a message; the server keeps the trade unpaid.
 */
public class WaiMaiPay {

    public interface OnPayListener {
        void onFinish(boolean isPaySuccess);
    }

    private final Activity activity;
    private final OnPayListener listener;

    public WaiMaiPay(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void isAlipay(DataInfos payInfo) {
        unpaid("未安装支付宝客户端，支付未完成");
    }

    public void isWechat(DataInfos payInfo) {
        unpaid("未安装微信客户端，支付未完成");
    }

    private void unpaid(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });
    }
}
