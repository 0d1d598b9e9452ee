/*
 * Checks for and fetches an app update. getAppver posts to the version endpoint through
 * HttpUtils.postUrl and compares apk_client_version with this app's versionName using compare. It
 * shows a dialog only when the server's version is higher, and the dialog's positive button runs
 * download. download copies the APK to update.apk in the app's files directory on a new thread,
 * then posts onDownloaded(file) or a failure toast to the main thread; installApk opens a file
 * with the package installer.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app update: client/v2/data/appver names the published version; a newer one is offered, and
 * its APK is downloaded into the app's files and handed to the listener.
 */
public class DownUtils {
    private static final String TAG = "DownUtils";

    public interface onUpdateListener {
        void onDownloaded(File file);
    }

    /** showLatest: a toast also when this version is the latest. The APK goes to app storage, so no permission is asked. */
    public static void getAppver(final Context context, final boolean showLatest, RxPermissions rxPermissions,
                                 final onUpdateListener listener) {
        // postUrl delivers this callback on the main thread, so the toast and dialog are shown
        // directly. A network failure reaches only onErrorAnimate, which does nothing here, so the
        // check ends silently.
        HttpUtils.postUrl(context, "client/v2/data/appver", "", false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String tag, String response) {
                JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                // A non-"0" error ends the check with no message, even when showLatest is set.
                if (!"0".equals(json.get("error").getAsString())) {
                    return;
                }
                JsonObject data = json.getAsJsonObject("data");
                String version = data.get("apk_client_version").getAsString();
                // Equal or older versions stop here, e.g. server "1.9" against installed "1.10"
                // compares 9 − 10 = −1.
                if (compare(version, currentVersion(context)) <= 0) {
                    if (showLatest) {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                final String url = data.get("apk_client_download").getAsString();
                AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                        .setTitle("发现新版本 " + version)
                        .setMessage(data.get("apk_client_intro").getAsString())
                        .setPositiveButton("立即更新", (d, w) -> download(context, url, listener));
                // Only force-update "1" removes the cancel button and ignores back and outside
                // taps. The positive button still dismisses the dialog, as AlertDialog buttons do.
                if (!"1".equals(data.get("apk_client_force_update").getAsString())) {
                    dialog.setNegativeButton("以后再说", null);
                } else {
                    dialog.setCancelable(false);
                }
                dialog.show();
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
            }
        });
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void download(final Context context, final String url, final onUpdateListener listener) {
        // Handler on the main looper, so the listener and the toast run on the UI thread while the
        // copy runs on a worker.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The same name every time, so a new download overwrites the previous APK.
            File file = new File(context.getFilesDir(), "update.apk");
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // try-with-resources closes both streams before disconnect runs in finally. An
                // error status makes getInputStream throw, which lands in the catch below.
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read reports the end of the stream with −1.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    c.disconnect();
                }
                // Posted only after the streams are closed, so the listener receives a fully
                // written file.
                main.post(() -> listener.onDownloaded(file));
            } catch (Exception e) {
                Log.e(TAG, "download " + url + ": " + e);
                main.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private static String currentVersion(Context context) {
        try {
            // compare parses versionName. An unknown package falls back to "0", so any server
            // version with a positive first part counts as newer ("1.0" vs "0" gives 1).
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        // A null b counts as "0"; a must not be null, since split is called on it directly.
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        // Missing parts count as 0, so "1.2" and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Returns the first difference itself, not just its sign: "1.10" vs "1.9" gives 10 − 9
            // = 1; getAppver only tests <= 0.
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            // Non-digits are stripped first, so "2-beta" reads as 2. A part with no digits, such
            // as "rc", becomes "" and throws, as does one too large for int; both give 0.
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
