/*
 * Plain ImageView subclass with no behaviour of its own, usable from layout XML through its
 * two-argument constructor.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The floating picture over the home page (the red-packet entry).
 */
public class MoveImageVew extends ImageView {
    public MoveImageVew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
