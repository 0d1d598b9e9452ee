/*
 * Sends each POST through the shared OkHttpClient and files the call under the params' task key so
 * HttpTaskHandler can cancel it. Every callback is posted to the main looper, and cancellation
 * suppresses onStart, the network-error report and the success path.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): POST of form fields and file download. Calls
 * run on okhttp's threads; every callback is posted to the main looper.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void post(String url, RequestParams params, final BaseHttpRequestCallback<T> callback) {
        if (params == null) {
            params = new RequestParams();
        }
        final String key = params.taskKey;
        final Call call;
        try {
            call = OkHttpFinal.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).post(params.toBody()).build());
        } catch (IllegalArgumentException e) {
            // a malformed url
            fail(callback, 0, e.getMessage());
            return;
        }
        HttpTaskHandler.getInstance().addTask(key, call);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !call.isCanceled()) {
                    callback.onStart();
                }
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                HttpTaskHandler.getInstance().finished(key, c);
                Log.e(TAG, "post " + c.request().url() + ": " + e);
                if (!c.isCanceled()) {
                    fail(callback, 1001, "网络异常，请检查网络");
                }
            }

            @Override
            public void onResponse(final Call c, Response response) {
                HttpTaskHandler.getInstance().finished(key, c);
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(callback, code, "服务器错误(" + code + ")");
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null || c.isCanceled()) {
                            return;
                        }
                        T result;
                        try {
                            result = callback.convert(body);
                        } catch (RuntimeException e) {
                            callback.onFailure(1002, "数据解析错误");
                            callback.onFinish();
                            return;
                        }
                        callback.onSuccess(result);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static void fail(final BaseHttpRequestCallback<?> callback, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, msg);
                    callback.onFinish();
                }
            }
        });
    }

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        final Call call;
        try {
            call = OkHttpFinal.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            downloadFailed(callback);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.e(TAG, "download " + c.request().url() + ": " + e);
                target.delete();
                downloadFailed(callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    long start = System.currentTimeMillis();
                    int lastPercent = -1;
                    byte[] buf = new byte[8192];
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(percent, speed);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                } catch (IOException e) {
                    onFailure(c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void downloadFailed(final FileDownloadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
