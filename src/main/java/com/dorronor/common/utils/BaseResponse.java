/*
 * Generic envelope that Gson fills. error stays a string, so callers compare it with "0". Gson
 * leaves data null when the answer has none.
 */
package com.dorronor.common.utils;

/**
 * The server's answer: {"error":"0","message":..,"data":{..}}.
 */
public class BaseResponse<T> {
    public String error;
    public String message;
    public T data;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
