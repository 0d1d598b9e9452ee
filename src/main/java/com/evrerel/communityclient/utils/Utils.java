/*
 * Stateless static helpers used across screens. Link handling is a chain: getInfo strips the
 * server prefix, toNative drops the query, screenOf maps the remaining path to an activity, and
 * isNative and GoIntent both go through it. Coordinates are converted both ways between GCJ-02 and
 * BD-09 with the shared X_PI, and pictures are shrunk via compressPicture and compressedCopy. The
 * rest covers text checks, money, versions, dates, cookies, dialogs and layout sizing.
 */
package com.evrerel.communityclient.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.evrerel.communityclient.MyApplication;
import com.evrerel.communityclient.activity.LoginActivity;
import com.evrerel.communityclient.activity.MainActivity;
import com.evrerel.communityclient.activity.ShopDetailsActivity;
import com.evrerel.communityclient.activity.WebDetailsActivity;
import com.evrerel.communityclient.model.Api;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Shared by both coordinate conversions so that one undoes the other.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static boolean isEmpty(String s) {
        // Blank after trimming counts as empty, but "null" only untrimmed: " " and "null" are
        // empty, " null" and "0" are not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isMobileNumber(String mobile) {
        // Exactly eleven digits, a leading 1 then 3 to 9: "13800000000" passes, "12800000000" and
        // a "+86" prefix fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Writes the stack trace to crash/crash-<time>.log in the app's files folder.
     */
    public static void saveCrashInfo2File(Exception ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Log.e("Utils", writer.toString());
        // The trace is always logged; the file needs MyApplication.context to be set.
        if (MyApplication.context == null) {
            return;
        }
        try {
            File dir = new File(MyApplication.context.getFilesDir(), "crash");
            dir.mkdirs();
            // Names have one-second resolution, so a second crash in the same second overwrites
            // the first file.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
            FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("Utils", "saveCrashInfo2File", e);
        }
    }

    /**
     * True when no activity of this app is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            // Without a process list the app is treated as background.
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                // Only the process named like the package counts; any importance but foreground,
                // visible included, means background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * GCJ-02 (AMap) to BD-09 coordinates, the system the server stores points in.
     */
    public static LatLng google_bd_encrypt(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        // Polar form around the origin with a tiny sine and cosine nudge, then a fixed shift of
        // 0.006 in latitude and 0.0065 in longitude.
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * The part of a link after the server's address ("shop/detail?shop_id=3"), the link itself
     * when it points elsewhere, or "" for none.
     */
    public static String getInfo(String url) {
        if (url == null) {
            return "";
        }
        // The prefix match is exact and case-sensitive; e.g. Api.URL + "shop/detail?shop_id=3"
        // gives "shop/detail?shop_id=3".
        return url.startsWith(Api.URL) ? url.substring(Api.URL.length()) : url;
    }

    /**
     * The native screen a link names: its path without the query ("shop/detail").
     */
    public static String toNative(String info) {
        String path = getInfo(info);
        int q = path.indexOf('?');
        // E.g. "tuan/detail?tuan_id=7" gives "tuan/detail"; an outside link keeps its host, so it
        // never maps to a screen.
        return q < 0 ? path : path.substring(0, q);
    }

    public static boolean isNative(String nativeInfos) {
        // True only for the paths screenOf knows.
        return screenOf(toNative(nativeInfos)) != null;
    }

    /**
     * The value of the link's first query parameter (the id after "="), or "".
     */
    public static String getTips(String info) {
        int i = info == null ? -1 : info.indexOf('=');
        int end = i < 0 ? -1 : info.indexOf('&', i);
        // Takes the first "=" anywhere and stops at the next "&", undecoded:
        // "shop/detail?shop_id=3&x=1" gives "3", a link without "=" gives "".
        return i < 0 ? "" : end < 0 ? info.substring(i + 1) : info.substring(i + 1, end);
    }

    /**
     * Opens the native screen of a link, with the link's id as its extra, each query parameter as
     * an extra of its name and the link itself as "detail" (the page a group buy shows). The main
     * screen's links set the tag its onNewIntent reads: "xiaoqu" the 小区 tab, "hongbao" the mine tab.
     */
    public static void GoIntent(Context context, String info, String tag) {
        String path = toNative(info);
        Class<?> screen = screenOf(path);
        if (screen == null) {
            // Links with no native screen are dropped silently.
            return;
        }
        Intent intent = new Intent(context, screen);
        // Lets this start from a context that is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Written first, so a query parameter named shop_id replaces tag.
        intent.putExtra("shop_id", tag);
        String link = getInfo(info);
        int q = link.indexOf('?');
        for (String pair : q < 0 ? new String[0] : link.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no "=" or no name; e.g. "?tuan_id=7&name=a%20b" adds tuan_id "7"
            // and name "a b".
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        // Relative links are made absolute with Api.URL; ones already starting with "http" stay.
        intent.putExtra("detail", link.startsWith("http") ? link : Api.URL + link);
        // The flags are set before startActivity so MainActivity can read them when it handles the
        // intent.
        if ("hongbao".equals(path)) {
            Global.isHongBao = true;
        } else if ("xiaoqu".equals(path)) {
            Global.Tag = "xiaoqu";
        }
        context.startActivity(intent);
    }

    /**
     * The one place links map to screens; isNative and GoIntent both follow it.
     */
    private static Class<?> screenOf(String path) {
        if ("shop/detail".equals(path)) {
            return ShopDetailsActivity.class;
        } else if ("tuan/detail".equals(path)) {
            return WebDetailsActivity.class;
        } else if ("hongbao".equals(path) || "xiaoqu".equals(path)) {
            return MainActivity.class;
        }
        return null;
    }

    /**
     * Hands a link to another host than the server's (Api.URL) to the system, e.g. the browser, so
     * that no outside page loads in a web view that carries the app's JH bridge. True when it did.
     */
    public static boolean openOutside(Context context, String url) {
        Uri uri = Uri.parse(url);
        // The server's own host, in any letter case, is left for the caller to load.
        if (Uri.parse(Api.URL).getHost().equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.e("Utils", "openOutside", e);
        }
        // Also true when no app could open it, so the caller does not load it either.
        return true;
    }

    /**
     * a minus b, two amount texts, exact with two decimals, e.g. ("150.10", "120") → "30.10".
     */
    public static String priceDifference(String a, String b) {
        // BigDecimal from text avoids binary rounding; HALF_UP gives ("10.005", "0") → "10.01",
        // and non-numeric text throws NumberFormatException.
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Compares two version names part by part as numbers, e.g. "1.10.0" is newer than "1.9":
     * below zero when a is older than b, zero when equal, above zero when newer. A missing part
     * counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Non-digits are stripped and "0" is prefixed, so an empty part is 0; e.g. "1.2" and
            // "1.2.0" compare equal, and so do "2.0-beta" and "2.0".
            int d = Long.compare(i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0,
                    i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public static void removeCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void synCookies(Context context, String path, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each "name=value" pair is set on its own, since setCookie takes one cookie at a time;
        // flush then writes them to storage.
        for (String pair : cookie.split(";")) {
            cookieManager.setCookie(url, pair.trim());
        }
        cookieManager.flush();
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void tipDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static void dialPhone(final Context context, String prompt, final String phone) {
        new AlertDialog.Builder(context).setMessage(prompt + "\n" + phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                }).show();
    }

    /**
     * Opens the login screen.
     */
    public static void getLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Sizes a view from the screen width: width = screen width * w, height = screen width * h.
     */
    public static void setImage(Activity activity, View view, double w, double h) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // E.g. on a 1080 px screen, w 1 and h 0.5 give 1080 × 540; the view must already have
        // layout params.
        lp.width = (int) (screenWidth * w);
        lp.height = (int) (screenWidth * h);
        view.setLayoutParams(lp);
    }

    /**
     * BD-09 (server) to GCJ-02 (AMap) coordinates.
     */
    public static LatLng bd_google_encrypt(double lat, double lng) {
        // Removes the BD-09 shift before undoing the rotation, the reverse order of
        // google_bd_encrypt.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static double bd_lat(double lat, double lng) {
        // Each runs the whole conversion; when both parts are needed, one bd_google_encrypt call
        // does it.
        return bd_google_encrypt(lat, lng).latitude;
    }

    public static double bd_lon(double lat, double lng) {
        return bd_google_encrypt(lat, lng).longitude;
    }

    /**
     * Distance in metres between two points.
     */
    public static double Distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        // Haversine on a sphere of radius 6 378 137 m; one degree of latitude apart gives about
        // 111 319 m.
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    /**
     * Scales a picture down to at most 1280 px on its longer side and writes it as JPEG to dst.
     */
    public static void compressPicture(String src, String dst) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Bounds only: reads the size without loading pixels.
        android.graphics.BitmapFactory.decodeFile(src, o);
        o.inSampleSize = 1;
        // Powers of two only; e.g. 4000 × 3000 tries 4000, then 2000, and stops at 1000, decoding
        // 1000 × 750. An unreadable file reports -1 and stays at 1.
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1280) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(src, o);
        if (bitmap == null) {
            // An undecodable source leaves dst unwritten.
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(dst);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            Log.e("Utils", "compressPicture", e);
        }
    }

    /**
     * Compresses a picture of the user's into the cache folder under the given name and gives that
     * copy, so the user's own file stays as it is. One that can't be decoded is given as it is.
     */
    public static File compressedCopy(Context context, String src, String name) {
        File file = new File(context.getCacheDir(), name);
        // Deleting first makes exists() below show whether this run wrote the copy; reusing a name
        // replaces the older copy.
        file.delete();
        compressPicture(src, file.getPath());
        return file.exists() ? file : new File(src);
    }

    /**
     * A date text in the given pattern as seconds since 1970, e.g. "2024-5-1 08:30" → "1714523400".
     */
    public static String convertTime(String time, String pattern) {
        try {
            // Parsed in the device's default time zone and truncated to whole seconds; unparseable
            // text gives "0".
            return "" + new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    /**
     * Seconds since 1970 as a date text in the given pattern.
     */
    public static String convertDate(long seconds, String pattern) {
        // Uses the device's default time zone, as convertTime does.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * A number text in a DecimalFormat pattern, e.g. ("#.#", "850.27") → "850.3".
     */
    public static String setFormat(String pattern, String value) {
        // DecimalFormat rounds half-even: ("#.#", "0.25") gives "0.2"; non-numeric text throws
        // NumberFormatException.
        return new java.text.DecimalFormat(pattern).format(Double.parseDouble(value));
    }

    /**
     * Waits ms milliseconds on the calling thread.
     */
    public static void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
