/*
 * Reads and writes single values in the private preferences file "share_data"; both directions
 * branch on the runtime type, so a value must be read back with a default of the type it was saved
 * as. Writes go through commit, so they are on disk when saveData returns.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app in one SharedPreferences file; the type of the default value
 * chooses how a value is read.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Any other type, Double included, is saved as its toString text and must be read with
            // a String default.
            editor.putString(key, data == null ? null : data.toString());
        }
        editor.commit();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // E.g. saving 5 then reading with default 0 gives 5, but reading it with "" throws
        // ClassCastException from SharedPreferences.
        return sp.getString(key, (String) defValue);
    }

    public static void cleanData(Context context) {
        // Removes every key in share_data at once.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
