/*
 * Two independent steps for edge-to-edge screens: immersive makes the window draw under a
 * transparent status bar, and setPaddingSmart then pushes a bar view's content down by the status
 * bar's height, read from the system dimension.
 */
package com.evrerel.communityclient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Draws a screen under a transparent status bar, and moves a title bar below the status bar.
 */
public class StatusBarUtil {

    public static void immersive(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag must be on for setStatusBarColor to take effect; clearing the translucent flag
        // stops the system tint.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps flags set earlier; these let content lay out under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Adds the status bar height to the view's top padding (and to its height when fixed).
     */
    public static void setPaddingSmart(Context context, View view) {
        int statusBar = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative and stay. E.g. a
        // 144 px bar with a 72 px status bar becomes 216 px with 72 px more top padding. Calling
        // twice adds it twice.
        if (lp != null && lp.height > 0) {
            lp.height += statusBar;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
