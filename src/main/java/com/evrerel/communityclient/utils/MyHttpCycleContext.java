/*
 * Extends okhttpfinal's request context with a Context and a task key.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
    Context getContext();

    String getHttpTaskKey();
}
