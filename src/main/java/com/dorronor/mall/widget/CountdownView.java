/*
 * A TextView that, once start() is called, reruns mTick every second through the view's own
 * message queue until the end time passes. Attaching the view restarts the ticks and detaching it
 * stops them.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorronor.waimai.R;

import java.util.Locale;

/**
 * Shows the time left until an end time, "距结束 HH:MM:SS", ticking every second; "已结束" once it has passed.
 */
public class CountdownView extends AppCompatTextView {

    private long mEndMillis;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Rounds the remaining milliseconds up to whole seconds: 1500 ms left gives 2, and any
            // time at or past the end gives 0 or less.
            long left = (mEndMillis - System.currentTimeMillis() + 999) / 1000;
            if (left <= 0) {
                setText(R.string.countdown_end);
                return;
            }
            // e.g. 3725 s gives 01:02:05; hours are not capped, so 100 hours print as three
            // digits.
            setText(getContext().getString(R.string.countdown_left, String.format(Locale.ROOT, "%02d:%02d:%02d",
                    left / 3600, left / 60 % 60, left % 60)));
            postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long endMillis) {
        mEndMillis = endMillis;
        // Drops any pending tick, so repeated calls never run two chains at once.
        removeCallbacks(mTick);
        mTick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after start() has set a positive end, e.g. when the view comes back on
        // screen.
        if (mEndMillis > 0) {
            start(mEndMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }
}
