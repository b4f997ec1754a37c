// Stand-in for the ShanYan one-key login SDK's SpUtils, which no registry serves; written from its callers
// in this repository. Values live in the app's SharedPreferences file "shanyan_sdk".
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String FILE = "shanyan_sdk";

    private SpUtils() {
    }

    public static void put(Context context, String key, Object value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Returns the stored value with the boxed type of the default, or the default itself. */
    public static Object get(Context context, String key, Object defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        try {
            if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            }
            Object value = sp.getAll().get(key);
            return value != null ? value : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
