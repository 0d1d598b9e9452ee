package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndPermission 1.x (runtime permission requests): one request. start() answers at
 * once when every permission is already granted (checkSelfPermission); otherwise it asks with
 * Activity.requestPermissions and answers when the activity resumes after the system dialog,
 * from the permissions' state then: all granted → onSucceed, else onFailed with the denied ones.
 * The callback must be a PermissionListener.
 */
public class Request {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    Request(Activity activity) {
        this.activity = activity;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request callback(Object callback) {
        // Any other callback is dropped and never answered, unlike AndPermission, which calls the
        // object's @PermissionYes and @PermissionNo methods for the request code.
        listener = callback instanceof PermissionListener ? (PermissionListener) callback : null;
        return this;
    }

    public void start() {
        if (denied().isEmpty()) {
            answer();
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    answer();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        activity.requestPermissions(permissions, requestCode);
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    private void answer() {
        if (listener == null) {
            return;
        }
        List<String> denied = denied();
        if (denied.isEmpty()) {
            List<String> granted = new ArrayList<>();
            for (String p : permissions) {
                granted.add(p);
            }
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
