package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Stand-in for PersistentCookieJar (a working okhttp3 cookie jar): a jar that can drop all its
 * cookies.
 */
public interface ClearableCookieJar extends CookieJar {

    /** Drops all cookies, persisted ones too. */
    void clear();
}
