/*
 * Runs once at process start, before any activity. It stores the application context for static
 * access, sets Hawk up on SQLite storage and copies the saved token into Api.TOKEN.
 */
package com.dorronor.waimai;

import android.app.Application;
import android.content.Context;

import com.dorronor.common.utils.Api;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;

/**
 * The waimai app's Application: keeps the application context for the app's classes, starts Hawk
 * and takes the member's token back from it.
 */
public class MyApplication extends Application {
    public static Context context;
    public static String WX_APP_ID;
    public static String WX_APP_APPSECRET;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Hawk.init(this).setStorage(HawkBuilder.newSqliteStorage(this)).build();
        // Needs Hawk to be built on the line above.
        Api.TOKEN = Hawk.get("token", "");
    }
}
