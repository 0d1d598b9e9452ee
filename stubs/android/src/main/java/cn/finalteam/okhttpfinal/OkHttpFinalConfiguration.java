/*
 * Timeout stays 30000 ms, since this stub's Builder offers no timeout setter.
 */
package cn.finalteam.okhttpfinal;

import okhttp3.CookieJar;

/**
 * Stand-in for OkHttpFinal (HTTP layer on okhttp3): the settings OkHttpFinal.init builds its
 * OkHttpClient from.
 */
public class OkHttpFinalConfiguration {
    final CookieJar cookieJar;
    final long timeout;

    private OkHttpFinalConfiguration(Builder builder) {
        cookieJar = builder.cookieJar;
        timeout = builder.timeout;
    }

    public static class Builder {
        private CookieJar cookieJar = CookieJar.NO_COOKIES;
        private long timeout = 30000;

        public Builder setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
