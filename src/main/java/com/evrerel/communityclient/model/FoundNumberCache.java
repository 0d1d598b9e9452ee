/*
 * One shared instance over keys in the "FoundNumberCache" preferences file; it can test for a key
 * and remove it but has no way to store one.
 */
package com.evrerel.communityclient.model;

public class FoundNumberCache {
    private static final FoundNumberCache instance = new FoundNumberCache();
    private final Cache cache = new Cache("FoundNumberCache");

    public static FoundNumberCache getInstance() {
        return instance;
    }

    public boolean isExist(String key) {
        return cache.isExist(key);
    }

    public void clearAccount(String key) {
        cache.clear(key);
    }
}
