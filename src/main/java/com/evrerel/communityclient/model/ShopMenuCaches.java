/*
 * Process-wide singleton over a Cache named "ShopMenuCaches"; callers choose the keys and can only
 * test or clear them here.
 */
package com.evrerel.communityclient.model;

public class ShopMenuCaches {
    private static final ShopMenuCaches instance = new ShopMenuCaches();
    private final Cache cache = new Cache("ShopMenuCaches");

    public static ShopMenuCaches getInstance() {
        return instance;
    }

    public boolean isExist(String key) {
        return cache.isExist(key);
    }

    public void clearAccount(String key) {
        cache.clear(key);
    }
}
