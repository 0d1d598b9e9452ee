/*
 * Three separate callbacks instead of one flag let a caller send the user to the settings screen
 * only in the never-ask case.
 */
package com.dorronor.common.listener;

/**
 * The answer to PermissionUtil.requestPermissions: all granted, denied, or denied with "never ask
 * again" (only the settings screen can grant it then).
 */
public interface PermissionListener2 {
    void onGranted();

    void onDeniedWithNeverAsk();

    void onDenied();
}
