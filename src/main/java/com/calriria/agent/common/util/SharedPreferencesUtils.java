/*
 * Stores and reads single values in the app's default SharedPreferences file, choosing the editor
 * or getter call from the runtime type of the value or of the default. put and get must agree on
 * that type, because get reads the key with the getter that matches the default's type. The
 * overloads without a context need SaasApplicationContext.application to be non-null.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Values kept in the app's default SharedPreferences. Strings, booleans, ints, longs and floats
 * are stored as such; doubles as their decimal text; any other object as its Gson JSON, which get
 * reads back into the class of the default value. The methods without a context use
 * SaasApplicationContext.application.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        // Going through the application context means every context of the app reaches the same
        // default file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void put(String key, Object value) {
        put(SaasApplicationContext.application, key, value);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            // A null value removes the key, so a later get returns the caller's default.
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double putter, and the decimal string keeps the full value
            // where a float would lose digits.
            editor.putString(key, String.valueOf(value));
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    /**
     * Stores the value as put does: plain values as such, other objects as JSON.
     */
    public static void saveObject(String key, Object value) {
        put(SaasApplicationContext.application, key, value);
    }

    public static <T> T get(String key, T defaultValue) {
        return get(SaasApplicationContext.application, key, defaultValue);
    }

    /**
     * The stored value of the default value's type, or the default value when the key is not
     * stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = getPreferences(context);
        // A null default returns null without reading, because there is no type to read the key
        // with.
        if (!sp.contains(key) || defaultValue == null) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof String) {
            value = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            value = Double.valueOf(sp.getString(key, String.valueOf(defaultValue)));
        } else {
            // The JSON is parsed into the default's runtime class, so the stored object must have
            // been of that class.
            value = new Gson().fromJson(sp.getString(key, null), defaultValue.getClass());
            if (value == null) {
                return defaultValue;
            }
        }
        return (T) value;
    }
}
