/*
 * Wraps ContextCompat.checkSelfPermission and keeps only the application context, so an instance
 * does not hold on to the activity that created it.
 */
package com.evrerel.communityclient.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether any of a set of permissions is not granted yet.
 */
public class CheckPermission {
    private final Context context;

    public CheckPermission(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stops at the first denied permission; with no arguments the loop never runs and the answer
     * is false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
