package com.dorronor.waimai;

import android.app.Application;
import android.content.Context;

/**
 * The waimai app's Application: keeps the application context for the app's classes.
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
