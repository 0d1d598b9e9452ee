/*
 * Static helpers that screens call instead of building intents or Glide requests themselves.
 * Picture paths and links from the server may be relative. LoadStrPicture joins a relative path to
 * Api.URL before calling LoadUrlImage, and dealWithHomeLink hands links to JHRoute, which does the
 * same joining. The image and link helpers return quietly on a null context or empty text instead
 * of throwing.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorronor.shequ.activity.LoginActivity;
import com.dorronor.waimai.activity.MainActivity;

/**
 * Small helpers of the waimai screens: login screen, phone, images, links, colours.
 */
public class Utils {
    public static Intent getLoginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /** The login result (MainActivity.REQUEST_LOGIN) refreshes the home page. */
    public static void goLogin(Activity activity) {
        // The result arrives in the activity's onActivityResult with MainActivity.REQUEST_LOGIN as
        // the request code.
        activity.startActivityForResult(getLoginIntent(activity), MainActivity.REQUEST_LOGIN);
    }

    /** Opens the dialler with the number. */
    public static void platformPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number and the user still presses call, so no call
        // permission is involved; NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A picture path of the server (relative to Api.URL) or a full URL. */
    public static void LoadStrPicture(Context context, String path, ImageView view) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // A path such as "img/a.jpg" is loaded from Api.URL + "img/a.jpg"; anything starting with
        // "http" is loaded as given.
        LoadUrlImage(context, path.startsWith("http") ? path : Api.URL + path, view);
    }

    public static void LoadUrlImage(Context context, String url, ImageView view) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(view);
    }

    /** A home-page link: opened through JHRoute. */
    public static void dealWithHomeLink(Context context, String link) {
        // context is checked here but not passed on, because JHRoute starts the page from the
        // application context.
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        JHRoute.route(link);
    }

    /** "#rrggbb" (or without '#'); an unreadable colour is transparent. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // Accepts "ff6600" as well as "#ff6600". Input such as "zz" or "#12" makes
            // Color.parseColor throw; that is logged and gives transparent (0).
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            Log.e("Utils", "parseColor " + color);
            return Color.TRANSPARENT;
        }
    }
}
