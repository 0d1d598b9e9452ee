/*
 * Keeps one Data object across launches under the key "ad" in its own Cache file, reached through
 * a single shared instance.
 */
package com.evrerel.communityclient.model;

public class AdInfo {
    private static final AdInfo instance = new AdInfo();
    private final Cache cache = new Cache("AdInfo");

    public static AdInfo getInstance() {
        return instance;
    }

    public boolean isExist() {
        return cache.isExist("ad");
    }

    public Data loadAccount() {
        return cache.load("ad", Data.class);
    }

    public void saveAccount(Data data) {
        cache.save("ad", data);
    }

    public void clearAccount() {
        cache.clear("ad");
    }
}
