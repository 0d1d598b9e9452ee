package com.orhanobut.hawk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stand-in for Hawk 1.x (key-value storage): put/get of any Gson-serialisable value. Each entry is
 * stored as "class##element class##json" (the element class only for non-empty lists), so get()
 * gives back the same type. No encryption.
 */
public final class Hawk {
    private static final String TAG = "Hawk";
    private static final Gson GSON = new Gson();
    private static Storage storage;
    private static LogLevel logLevel = LogLevel.NONE;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static void start(Storage s, LogLevel level) {
        storage = s;
        logLevel = level;
    }

    private static Storage storage() {
        if (storage == null) {
            throw new IllegalStateException("Hawk.init(context)...build() has not been called");
        }
        return storage;
    }

    public static <T> boolean put(String key, T value) {
        if (value == null) {
            return storage().put(key, null);
        }
        String cls = value.getClass().getName();
        String element = "";
        // Only a List records an element class. A Map or Set keeps just its raw class, so Gson
        // restores its contents as default types (a number as Double), unlike Hawk, which keeps
        // their element types.
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            cls = "java.util.ArrayList";
            element = list.isEmpty() || list.get(0) == null ? "" : list.get(0).getClass().getName();
        }
        String stored = cls + "##" + element + "##" + GSON.toJson(value);
        if (logLevel == LogLevel.FULL) {
            Log.d(TAG, "put " + key + " = " + stored);
        }
        return storage().put(key, stored);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String stored = storage().get(key);
        if (stored == null) {
            return null;
        }
        String[] parts = stored.split("##", 3);
        try {
            Type type = Class.forName(parts[0]);
            if (!parts[1].isEmpty()) {
                type = TypeToken.getParameterized(type, Class.forName(parts[1])).getType();
            }
            return (T) GSON.fromJson(parts[2], type);
        } catch (Exception e) {
            Log.e(TAG, "get " + key + ": " + e);
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }
}
