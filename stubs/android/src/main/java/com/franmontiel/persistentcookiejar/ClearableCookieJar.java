package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Stand-in for PersistentCookieJar (a working okhttp3 cookie jar): a jar that can drop its
 * session cookies or all cookies.
 */
public interface ClearableCookieJar extends CookieJar {

    /** Drops the session cookies, keeping the persisted ones. */
    void clearSession();

    /** Drops all cookies, persisted ones too. */
    void clear();
}
