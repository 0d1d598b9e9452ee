package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (sign-in): a request sent to the WeChat app.
 */
public abstract class BaseReq {
}
