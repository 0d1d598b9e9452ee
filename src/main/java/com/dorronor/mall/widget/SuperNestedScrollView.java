/*
 * Passes every scroll change on to a list of listeners, and splits scrolling with its children at
 * interceptHeight. Below that height the view intercepts drags, and in onNestedPreScroll it takes
 * a child's positive scroll for itself before the child sees it; at or above that height it
 * intercepts nothing. With interceptHeight at its default of 0, the view never intercepts and
 * never takes a nested pre-scroll.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A NestedScrollView with any number of scroll listeners, that scrolls itself first up to interceptHeight:
 * until then it takes the drag and its children's nested scroll; past it the children get the drag first.
 */
public class SuperNestedScrollView extends NestedScrollView {

    /**
     * Holds every listener added, in the order added, unlike the single listener of the base
     * class.
     */
    private final List<OnScrollChangeListener> mListeners = new ArrayList<>();
    private int interceptHeight;

    public SuperNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public SuperNestedScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperNestedScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollChangeListener(OnScrollChangeListener listener) {
        mListeners.add(listener);
    }

    public int getInterceptHeight() {
        return interceptHeight;
    }

    public void setInterceptHeight(int interceptHeight) {
        this.interceptHeight = interceptHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangeListener listener : mListeners) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getScrollY() >= interceptHeight) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        // Whatever is left of dy after super; only a positive remainder is taken here.
        int left = dy - consumed[1];
        if (left > 0 && getScrollY() < interceptHeight) {
            int before = getScrollY();
            // Scrolls at most the gap to interceptHeight: e.g. with a height of 300, scrollY 250
            // and dy 80, it scrolls 50 and leaves 30 for the child.
            scrollBy(0, Math.min(left, interceptHeight - before));
            // Counts the distance actually scrolled, which is less when the view reaches its own
            // end.
            consumed[1] += getScrollY() - before;
        }
    }
}
