/*
 * Two static helpers that read screen values from a context's resources: the status bar height,
 * looked up by its framework dimension name, and the display metrics.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The status bar's height in px (0 without a context). */
    public static int getStatusBarSize(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the framework has no such dimension, and the next line
        // turns that into a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The screen's size in px. */
    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
