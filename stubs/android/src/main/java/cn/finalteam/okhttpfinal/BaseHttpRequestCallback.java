package cn.finalteam.okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): what a request reports, always on the main
 * looper: onStart, then onSuccess or onFailure, then onFinish. With T other than String the body
 * is read as JSON into T (Gson).
 */
public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }

    @SuppressWarnings("unchecked")
    T convert(String body) {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg != String.class && arg != Object.class) {
                return new Gson().fromJson(body, arg);
            }
        }
        return (T) body;
    }
}
