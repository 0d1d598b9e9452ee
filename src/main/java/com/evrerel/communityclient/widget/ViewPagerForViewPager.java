/*
 * Lets a pager sit inside a vertical scroller. On touch down it asks all of its ancestors not to
 * intercept, so the pager gets the whole gesture. As soon as a move has gone farther vertically
 * than horizontally from the down point, it withdraws that request and a scrolling parent can take
 * the drag. Every event still goes on to ViewPager's normal dispatch.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager inside a vertical scroller: it keeps horizontal drags for itself and leaves
 * vertical ones to its parents.
 */
public class ViewPagerForViewPager extends ViewPager {
    private float downX;
    private float downY;

    public ViewPagerForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // This request has to be made on the down event, before the parent's intercept
                // check sees the first move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a down at (100, 100) and a move to (110, 130) gives 30 > 10, so the
                // parent may take over; a move to (140, 110) keeps the drag in the pager.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
