/*
 * Every request goes through post, which blocks, so the three entry points differ only in where it
 * runs and how the answer comes back. postUrl and postUrlWithBaseResponse run it on a shared
 * cached pool and hand results to the main thread through MAIN. postWithObserver wraps it in a
 * Flowable that sends the request only when subscribed, on whatever scheduler the caller picks.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Flowable;

/**
 * Posts to the waimai API: one form field "data" holding the JSON body, the member's token as the
 * KT-TOKEN cookie; api is relative to Api.URL ("client/app/info").
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * A cached pool starts a new thread when none is idle, so requests made at the same time are
     * not queued behind each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /** Posts on a worker thread; the callback runs on the main thread. */
    public static void postUrl(Context context, final String api, final String body, boolean showLoading,
                               final OnRequestSuccessCallback callback) {
        // Runs synchronously on the calling thread, before the request is even queued.
        callback.onBeforeAnimate();
        POOL.execute(() -> {
            try {
                final String response = post(api, body);
                // Only a 200 answer reaches onSuccess; the api path is passed back as the tag.
                MAIN.post(() -> callback.onSuccess(api, response));
            } catch (IOException e) {
                Log.e(TAG, api + ": " + e);
                // Only IOException is caught here; post raises it for connection errors, timeouts
                // and any non-200 status.
                MAIN.post(callback::onErrorAnimate);
            }
        });
    }

    /** The answer's text, posted when subscribed. */
    public static Flowable<String> postWithObserver(final String api, final String body) {
        // fromCallable defers the request until subscription, and each subscription sends it
        // again; an IOException arrives as onError.
        return Flowable.fromCallable(() -> post(api, body));
    }

    /** Posts on a worker thread; the answer is parsed into the callback's type on the main thread. */
    public static <T> void postUrlWithBaseResponse(Context context, final String api, final String body, boolean showLoading,
                                                   final OnRequestSuccess<T> callback) {
        POOL.execute(() -> {
            try {
                final String response = post(api, body);
                MAIN.post(() -> {
                    T data;
                    try {
                        // type() reads T from the callback's anonymous subclass; an
                        // OnRequestSuccess that is not subclassed parses to Object.
                        data = GSON.fromJson(response, callback.type());
                    } catch (RuntimeException e) {
                        // A Gson error goes to onFailure instead of propagating on the main
                        // thread, and onSuccess is then skipped.
                        callback.onFailure(e);
                        return;
                    }
                    callback.onSuccess(response, data);
                });
            } catch (IOException e) {
                Log.e(TAG, api + ": " + e);
                MAIN.post(() -> callback.onFailure(e));
            }
        });
    }

    static String post(String api, String body) throws IOException {
        // api is appended to Api.URL as plain text, so URL must end in '/' for "client/app/info"
        // to form a valid path.
        HttpURLConnection c = (HttpURLConnection) new URL(Api.URL + api).openConnection();
        try {
            // 10 s to connect and 15 s per read; either timeout surfaces as an IOException.
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The cookie is sent only when a token is set.
            if (Api.TOKEN != null && !Api.TOKEN.isEmpty()) {
                c.setRequestProperty("Cookie", "KT-TOKEN=" + Api.TOKEN);
            }
            // The whole JSON body becomes one url-encoded form field, e.g. {"page":"1"} is sent as
            // data=%7B%22page%22%3A%221%22%7D; a null body sends "data=".
            String form = "data=" + URLEncoder.encode(body == null ? "" : body, "UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            // Anything other than 200, even another 2xx code, is a failure, and the body of such
            // an answer is not read.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs after the streams have closed, on success and on every exception.
            c.disconnect();
        }
    }
}
