package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK (sign-in): the link to the WeChat app.
 */
public interface IWXAPI {

    /** Returns whether the request reached WeChat. */
    boolean sendReq(BaseReq req);
}
