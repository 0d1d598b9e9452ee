/*
 * Stores each value as a Gson JSON string under a key in the SharedPreferences file named after
 * the cache. MyApplication.context is read on every call, so it must be set before first use.
 * Writes use commit, which returns only after the write.
 */
package com.evrerel.communityclient.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrerel.communityclient.MyApplication;
import com.google.gson.Gson;

/**
 * Objects kept as JSON in one SharedPreferences file per cache, so they outlive the process.
 */
class Cache {
    private final String name;

    Cache(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    boolean isExist(String key) {
        return sp().contains(key);
    }

    <T> T load(String key, Class<T> type) {
        // For an absent key getString gives null, and Gson's fromJson returns null for it.
        return new Gson().fromJson(sp().getString(key, null), type);
    }

    void save(String key, Object value) {
        sp().edit().putString(key, new Gson().toJson(value)).commit();
    }

    void clear(String key) {
        sp().edit().remove(key).commit();
    }
}
