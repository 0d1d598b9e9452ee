/*
 * ScrollView that forwards each scroll position change to one optional listener, after its own
 * handling.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its listener.
 */
public class ListenerScrollView extends ScrollView {
    /**
     * Only one listener is held; setting another replaces it, and null stops the reports.
     */
    private onScrollChanged listener;

    public interface onScrollChanged {
        void onChanged(int l, int t, int oldl, int oldt);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(onScrollChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical offsets, and oldl and oldt the previous
        // ones.
        if (listener != null) {
            listener.onChanged(l, t, oldl, oldt);
        }
    }
}
