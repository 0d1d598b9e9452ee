/*
 * Fixed once built: the constructor always sets type 0 and msg "授权成功" and takes the four user
 * fields from its arguments. Only getters follow, so a receiver reads type to tell what happened
 * and the other fields for the user.
 */
package com.evrerel.communityclient.model;

/**
 * A WeChat sign-in, posted over EventBus: type 0 with the WeChat user. The WeChat stand-in signs
 * no one in, so only a test posts one.
 */
public class EventModel {
    private int type;
    private String msg;
    private String openid;
    private String unionid;
    private String headimgurl;
    private String nickname;

    public EventModel(String openid, String unionid, String headimgurl, String nickname) {
        this.type = 0;
        this.msg = "授权成功";
        this.openid = openid;
        this.unionid = unionid;
        this.headimgurl = headimgurl;
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }
}
