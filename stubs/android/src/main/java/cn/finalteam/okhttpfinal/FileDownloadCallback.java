package cn.finalteam.okhttpfinal;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): what a download reports, on the main looper.
 * progress is 0-100, networkSpeed in bytes per second.
 */
public abstract class FileDownloadCallback {

    public void onStart() {
    }

    public void onProgress(int progress, long networkSpeed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
