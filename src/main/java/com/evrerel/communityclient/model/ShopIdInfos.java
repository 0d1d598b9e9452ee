/*
 * Process-wide singleton over a Cache named "ShopIdInfos"; all four methods use the one key
 * "shop_ids", so they all read or change the same stored Data. Check isExist before loadAccount.
 */
package com.evrerel.communityclient.model;

public class ShopIdInfos {
    private static final ShopIdInfos instance = new ShopIdInfos();
    private final Cache cache = new Cache("ShopIdInfos");

    public static ShopIdInfos getInstance() {
        return instance;
    }

    public boolean isExist() {
        return cache.isExist("shop_ids");
    }

    public Data loadAccount() {
        return cache.load("shop_ids", Data.class);
    }

    public void saveAccount(Data data) {
        cache.save("shop_ids", data);
    }

    public void clearAccount() {
        cache.clear("shop_ids");
    }
}
