/*
 * Drives a countdown on a button through CountDownTimer callbacks; once started, the button stays
 * disabled until onFinish enables it again.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "get code" button: disabled with the seconds left, then enabled again.
 */
public class TimeCount extends CountDownTimer {
    private Button button;
    private Context context;

    public TimeCount(long millisInFuture, long countDownInterval, Button button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors, e.g. 59 900 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
