package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK (sign-in): WeChat is not installed here, so sendReq() sends
 * nothing, returns false and nobody gets signed in.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPIFactory", "WeChat not installed, request not sent");
                return false;
            }
        };
    }
}
