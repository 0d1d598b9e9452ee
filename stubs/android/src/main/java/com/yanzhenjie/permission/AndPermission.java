package com.yanzhenjie.permission;

import android.app.Activity;

/**
 * Stand-in for AndPermission 1.x (runtime permission requests): AndPermission.with(activity)
 * .requestCode(n).permission(...).callback(listener).start().
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }
}
