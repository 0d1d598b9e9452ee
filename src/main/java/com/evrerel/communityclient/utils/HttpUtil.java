/*
 * Sends every request as a POST through okhttpfinal and turns its callback into HttpOperation
 * calls: a body is parsed into ApiResponse and handed on, while transport errors and unparseable
 * bodies both go to onFailureOperation. No state is kept between calls.
 */
package com.evrerel.communityclient.utils;

import android.util.Log;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.evrerel.communityclient.model.Api;
import com.google.gson.Gson;

/**
 * Posts an api (e.g. "client/member/info") to Api.URL and hands the parsed ApiResponse to the
 * HttpOperation under the same api string.
 */
public class HttpUtil {

    public static void post(final String api, RequestParams params, final HttpOperation operation) {
        HttpRequest.post(Api.URL + api, params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onSuccess(String body) {
                ApiResponse apiResponse;
                try {
                    // A new Gson per call; an empty body parses to null, so onSuccesOperation can
                    // receive a null answer.
                    apiResponse = new Gson().fromJson(body, ApiResponse.class);
                } catch (Exception e) {
                    Log.e("HttpUtil", api + ": " + e.getMessage());
                    // Parse errors reach the same failure callback, with code -1.
                    operation.onFailureOperation(api, "数据解析错误", -1);
                    return;
                }
                operation.onSuccesOperation(api, apiResponse);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                operation.onFailureOperation(api, msg, errorCode);
            }
        });
    }

    /**
     * Behaves exactly like post.
     */
    public static void postAd(String api, RequestParams params, HttpOperation operation) {
        post(api, params, operation);
    }
}
