/*
 * Kotlin helpers that Java also calls. Each extension form delegates to the plain top-level
 * function beside it. dp2px rounds by adding 0.5, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28
 * px.
 */
package com.dorronor.common.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import cn.jpush.android.api.JPushInterface

/** dp in pixels of this screen. */
fun Int.dp2px(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()

/** Height of the status bar in pixels (0 when the system names none). */
fun getStatusBarHeight(activity: Activity): Int {
    // Looks up the platform's own dimen by name; an id of 0 means the resource does not exist.
    val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
}

/**
 * Without this, the extension and the function above would both compile to a static
 * getStatusBarHeight(Activity) and clash.
 */
@JvmName("statusBarHeight")
fun Activity.getStatusBarHeight(): Int = getStatusBarHeight(this)

/** Asks before calling the number; the positive button opens the dialler. */
fun getCallPhoneDialog(context: Context, phone: String): Dialog =
    AlertDialog.Builder(context)
        .setTitle("拨打电话")
        .setMessage(phone)
        .setNegativeButton("取消", null)
        .setPositiveButton("拨打") { _, _ -> Utils.platformPhone(context, phone) }
        .create()

/**
 * The same signature clash as the status-bar pair: both forms would compile to
 * getCallPhoneDialog(Context, String).
 */
@JvmName("callPhoneDialog")
fun Context.getCallPhoneDialog(phone: String): Dialog = getCallPhoneDialog(this, phone)

/** Starts the push and analytics services, once the user has agreed to the privacy texts. */
fun Context.initThirdLibrary() {
    // Only JPush is initialised here, with the application context so no Activity is kept alive by
    // it.
    JPushInterface.init(applicationContext)
}

/**
 * Prefixes '#' when it is absent, so "ff0000" and "#ff0000" give the same colour. Unlike
 * Utils.parseColor, bad input makes Color.parseColor throw IllegalArgumentException.
 */
fun String.toColor(): Int = Color.parseColor(if (startsWith("#")) this else "#$this")
