package com.orhanobut.hawk;

/**
 * Stand-in for Hawk 1.x (key-value storage): where the serialised values are kept.
 */
public interface Storage {

    boolean put(String key, String value);

    String get(String key);
}
