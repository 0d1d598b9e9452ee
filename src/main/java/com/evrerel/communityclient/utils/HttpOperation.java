/*
 * Callbacks for requests, each given the api string so one implementer can tell requests apart;
 * HttpUtil calls only the ApiResponse overload and the failure method.
 */
package com.evrerel.communityclient.utils;

import com.evrerel.communityclient.model.PointResponse;
import com.evrerel.communityclient.model.WechatRepo;

/**
 * Receives the answers of HttpUtil, keyed by the api string that was posted.
 */
public interface HttpOperation {
    void onSuccesOperation(String url, ApiResponse apiResponse);

    void onSuccesOperation(String url, MapResponse apiResponse);

    void onSuccesOperation(String url, WechatRepo apiResponse);

    void onSuccesOperation(String url, PointResponse apiResponse);

    void onFailureOperation(String url, String msg, int code);
}
