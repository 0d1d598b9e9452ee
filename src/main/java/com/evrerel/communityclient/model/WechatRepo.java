package com.evrerel.communityclient.model;

/**
 * Answer type in HttpOperation; no screen reads its members.
 */
public class WechatRepo {
}
