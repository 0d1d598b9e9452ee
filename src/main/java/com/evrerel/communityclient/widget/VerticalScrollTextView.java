/*
 * Rotates a list of notices through one TextView. setList only copies the list, and nothing
 * changes on screen until updateUI puts up the first title. When there are two or more notices,
 * updateUI schedules the next runnable, which moves to the next index, slides that title in and
 * posts itself again every SHOW_MILLIS on the view's own queue. Every title shown, including the
 * first, is reported to the listener with its position, and detaching from the window drops the
 * pending callback so the loop ends.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evrerel.communityclient.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line notice ticker: it shows the notices one after another, each rolling up from below,
 * and tells its listener which notice is on screen.
 */
public class VerticalScrollTextView extends TextView {
    private static final int SHOW_MILLIS = 3000;
    private List<News> list = new ArrayList<>();
    private int index;
    private OnShowClickListener listener;

    public interface OnShowClickListener {
        void OnShowClick(int index);
    }

    /**
     * Reschedules itself, so only one copy must be pending at a time; updateUI and
     * onDetachedFromWindow both remove it before anything else.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // setList can swap in an empty list while a roll is still pending, and this check
            // keeps the modulo below from dividing by zero.
            if (list.isEmpty()) {
                return;
            }
            // With three notices the index runs 0, 1, 2, 0, and so on.
            index = (index + 1) % list.size();
            showCurrent(true);
            postDelayed(this, SHOW_MILLIS);
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShowClickListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<News> list) {
        // The copy means later changes to the caller's list do not reach a ticker that is already
        // running.
        this.list = new ArrayList<>(list);
    }

    /**
     * Starts the ticker over from the first notice.
     */
    public void updateUI() {
        // Without this removal, a second updateUI would start a second loop, and the notices would
        // roll twice as often.
        removeCallbacks(next);
        index = 0;
        if (list.isEmpty()) {
            setText("");
            return;
        }
        showCurrent(false);
        if (list.size() > 1) {
            postDelayed(next, SHOW_MILLIS);
        }
    }

    private void showCurrent(boolean roll) {
        setText(list.get(index).getTitle());
        if (roll) {
            // Starts one view height below its place and slides up into it over 300 ms; only later
            // notices roll, because the first is shown without animation.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(300);
            startAnimation(animation);
        }
        if (listener != null) {
            listener.OnShowClick(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
