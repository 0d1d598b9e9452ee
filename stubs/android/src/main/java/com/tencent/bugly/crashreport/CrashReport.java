// Stand-in for the Bugly crash-report service: no report leaves the device; crashes stay in the
// app's own crash files (Utils.saveCrashInfo2File).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
