/*
 * A class rather than an interface, so callers override only the methods they need, and type() can
 * read T by reflection.
 */
package com.dorronor.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of HttpUtils.postUrlWithBaseResponse: the JSON parsed into T, the type argument of the
 * (anonymous) subclass.
 */
public class OnRequestSuccess<T> {

    public void onSuccess(String response, T data) {
    }

    public void onFailure(Exception e) {
    }

    Type type() {
        Type t = getClass().getGenericSuperclass();
        // Works only when T is fixed in the direct subclass, e.g. new
        // OnRequestSuccess<BaseResponse<AdvBean>>() {}; otherwise the result is Object.class.
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
    }
}
