package com.orhanobut.hawk;

/**
 * Stand-in for Hawk 1.x (key-value storage): how much Hawk logs.
 */
public enum LogLevel {
    NONE, FULL
}
