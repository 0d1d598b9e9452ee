package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's UMShareAPI: no platform app, so a sign-in answers "not signed in"
 * (onError) unless a test has called signIn with the account the platform would give.
 */
public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> account;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test hook: the platform account (openid, name, iconurl) the next sign-ins answer; null signs out. */
    public static void signIn(Map<String, String> info) {
        account = info;
    }

    /**
     * Both callbacks run synchronously inside this call, whereas the SDK answers later, once the
     * platform app has returned.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        if (account == null) {
            listener.onError(media, ACTION_GET_PROFILE, new IllegalStateException("not signed in"));
        } else {
            listener.onComplete(media, ACTION_GET_PROFILE, new HashMap<>(account));
        }
    }
}
