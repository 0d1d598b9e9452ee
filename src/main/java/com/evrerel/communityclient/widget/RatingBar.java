/*
 * Builds five star TextViews in the constructor; each star's tap calls setRating with its 1-based
 * count, which recolours the row and notifies the listener.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars; a tap on the n-th star sets the rating to n.
 */
public class RatingBar extends LinearLayout {
    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setPadding(6, 0, 6, 0);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(count);
                }
            });
            addView(star);
        }
        // All stars start grey, and no listener is told because the count is 0.
        setRating(0);
    }

    private void setRating(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < count ? Color.parseColor("#FF9900") : Color.LTGRAY);
        }
        if (listener != null && count > 0) {
            listener.onRatingChange(count);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }
}
