/*
 * HttpUtils.postUrl calls onBeforeAnimate first, then onSuccess (the tag is the api path) or
 * onErrorAnimate.
 */
package com.dorronor.common.utils;

public interface OnRequestSuccessCallback {
    void onSuccess(String tag, String response);

    void onBeforeAnimate();

    void onErrorAnimate();
}
