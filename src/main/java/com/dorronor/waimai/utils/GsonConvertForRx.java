/*
 * An RxJava mapping function that parses a JSON string into T with one shared Gson instance.
 */
package com.dorronor.waimai.utils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.functions.Function;

/**
 * Parses an answer into T, the type argument of the anonymous subclass
 * ({@code new GsonConvertForRx<BaseResponse<AppFooterBean>>() {}}).
 */
public abstract class GsonConvertForRx<T> implements Function<String, T> {
    private static final Gson GSON = new Gson();

    @Override
    public T apply(String s) {
        // T is read from the direct superclass's type argument, so the caller must subclass with a
        // concrete T, as in the example above.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GSON.fromJson(s, type);
    }
}
