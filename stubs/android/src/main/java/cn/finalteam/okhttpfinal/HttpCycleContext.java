package cn.finalteam.okhttpfinal;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): a screen whose requests are filed under one task
 * key, so HttpTaskHandler.removeTask(key) can cancel them.
 */
public interface HttpCycleContext {
    String getHttpTaskKey();
}
