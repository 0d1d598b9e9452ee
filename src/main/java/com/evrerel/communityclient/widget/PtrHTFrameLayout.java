/*
 * Extends the ultra-ptr frame so one touch stream drives both pull-to-refresh and load-more:
 * dispatchTouchEvent records where a press starts, checks the release against the handler kept by
 * setPtrHandler, and always passes the event on to the parent's own handling.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull to refresh (ultra-ptr) with load more: an upward drag released while the content is
 * scrolled to its end calls onLoadMoreBegin of a PtrDefaultHandler2.
 */
public class PtrHTFrameLayout extends PtrFrameLayout {
    private PtrHandler handler;
    private float downY;
    private final int touchSlop;

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        // Kept here so that the release check can test whether the handler supports load-more.
        handler = ptrHandler;
    }

    /**
     * Leaves horizontal drags to the given pager instead of starting a pull.
     */
    public void setViewPager(ViewPager viewPager) {
        // Only whether a pager is given matters; a null pager turns the horizontal-move guard off
        // again.
        disableWhenHorizontalMove(viewPager != null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a slop of 24 px, a press at y=800 and a release at y=700 give 100
                // > 24, so when the content cannot scroll further down load-more starts; it fires
                // again on every such release.
                if (handler instanceof PtrDefaultHandler2 && !isRefreshing() && downY - e.getY() > touchSlop
                        && getContentView() != null && !getContentView().canScrollVertically(1)) {
                    ((PtrDefaultHandler2) handler).onLoadMoreBegin(this);
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
