package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platform names: those the waimai app uses. */
public enum SHARE_MEDIA {
    /**
     * The SDK's enum also names many other platforms, such as QQ.
     */
    WEIXIN
}
