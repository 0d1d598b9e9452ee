package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): the running calls of each task key, so a
 * screen can cancel its own requests when it closes.
 */
public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();
    private final Map<String, List<Call>> tasks = new HashMap<>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    synchronized void addTask(String key, Call call) {
        if (key == null) {
            return;
        }
        List<Call> calls = tasks.get(key);
        if (calls == null) {
            calls = new ArrayList<>();
            tasks.put(key, calls);
        }
        calls.add(call);
    }

    synchronized void finished(String key, Call call) {
        List<Call> calls = key == null ? null : tasks.get(key);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                tasks.remove(key);
            }
        }
    }

    /** Cancels every call still running under this key; their callbacks are not delivered. */
    public synchronized void removeTask(String key) {
        List<Call> calls = tasks.remove(key);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }
}
