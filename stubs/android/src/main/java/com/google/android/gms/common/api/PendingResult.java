package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not on this device): a result handed to the callback when set.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once, on the calling thread.
        callback.onResult(result);
    }
}
