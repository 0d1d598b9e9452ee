/*
 * Turns a link into a WebActivity launch from the application context. A relative path is prefixed
 * with Api.URL, and anything starting with "http" (so https too) is opened as given.
 */
package com.dorronor.common.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;

/**
 * Opens a link of the server's pages: web links in the mall WebActivity.
 */
public class JHRoute {

    public static void route(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (!link.startsWith("http")) {
            link = Api.URL + link;
        }
        Log.d("JHRoute", "route " + link);
        Intent intent = WebActivity.buildIntent(MyApplication.context, link);
        // The start comes from the application context, not an Activity, and Android requires
        // NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
