/*
 * Grid layout manager whose RecyclerView never scrolls vertically on its own, so vertical drags
 * are left to the enclosing scrolling page.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager for a RecyclerView inside a scrolling page: it measures all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
