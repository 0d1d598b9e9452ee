/*
 * Only reorders the constructor arguments, icons then titles, into ShareAdapter's order;
 * ShareAdapter does all the rendering.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;

/**
 * The errand services grid: an icon above a title per entry, as in the share grid.
 */
public class RunHomeAdapter extends ShareAdapter {

    public RunHomeAdapter(Context context, int[] icons, String[] titles) {
        super(context, titles, icons);
    }
}
