/*
 * Login is nothing more than a non-empty Api.TOKEN. setToken maps null to empty, which logs out,
 * and also saves the value in Hawk.
 */
package com.dorronor.common.utils;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

/**
 * The member's login: the token is kept in Api.TOKEN and in Hawk "token".
 */
public class Auth {

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(Api.TOKEN);
    }

    public static void setToken(String token) {
        Api.TOKEN = token == null ? "" : token;
        Hawk.put("token", Api.TOKEN);
    }
}
