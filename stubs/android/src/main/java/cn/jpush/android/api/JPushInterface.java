package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush SDK (push service): no push server. It remembers alias, tags and the
 * stopped state; the registration id is derived from the package name. deliver() is how a push
 * arrives (test hook): it broadcasts ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE / EXTRA_EXTRA to
 * the app's own receivers, unless push is stopped.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String TAG = "JPushInterface";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    /**
     * Empty here, so the argument changes nothing; in JPush this turns the SDK's debug logging on
     * or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only logs the derived id here, whereas JPush's init starts its push service and registers
     * the device with the JPush server.
     */
    public static void init(Context context) {
        Log.i(TAG, "init, registration id " + getRegistrationID(context));
    }

    /**
     * This hook and onPause are empty here; in JPush they feed the SDK's usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getRegistrationID(Context context) {
        UUID uuid = UUID.nameUUIDFromBytes(context.getPackageName().getBytes());
        return uuid.toString().replace("-", "").substring(0, 19);
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** A null alias or null tags leave the current value unchanged. Answers 0 on the main looper. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, final TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        }
        final String a = alias;
        final Set<String> t = tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, a, t);
                }
            }
        });
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        setAliasAndTags(context, newAlias, null, callback);
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    /** Test hook: delivers a custom message to the app, as a push would. */
    public static void deliver(Context context, String message, String extrasJson) {
        if (stopped) {
            Log.i(TAG, "push stopped, message dropped: " + message);
            return;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
