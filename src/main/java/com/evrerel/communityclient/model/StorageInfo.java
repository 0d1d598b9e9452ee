/*
 * Process-wide singleton over a Cache named "StorageInfo"; callers choose the keys and can only
 * test or clear them here.
 */
package com.evrerel.communityclient.model;

public class StorageInfo {
    private static final StorageInfo instance = new StorageInfo();
    private final Cache cache = new Cache("StorageInfo");

    public static StorageInfo getInstance() {
        return instance;
    }

    public boolean isExist(String key) {
        return cache.isExist(key);
    }

    public void clearAccount(String key) {
        cache.clear(key);
    }
}
