/*
 * Uses the application context, so callers need no Activity; like any Toast, it must be shown from
 * a thread with a looper.
 */
package com.dorronor.mall;

import android.widget.Toast;

import com.dorronor.waimai.MyApplication;

public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(MyApplication.context, message, Toast.LENGTH_SHORT).show();
    }
}
