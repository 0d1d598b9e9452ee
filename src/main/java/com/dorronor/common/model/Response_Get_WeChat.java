/*
 * Only the envelope; error is a string, and the callers shown here treat "0" as success.
 */
package com.dorronor.common.model;

/** client/data/get_wechat. */
public class Response_Get_WeChat {
    public String error;
    public String message;
    public Data_Get_WeChat data;
}
