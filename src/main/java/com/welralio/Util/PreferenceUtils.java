/*
 * Static wrappers over one private SharedPreferences file held in a static field. Each put saves
 * with apply, which updates memory at once and writes the file in the background.
 */
package com.welralio.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. init runs once in App.onCreate; every get and
 * put goes through it afterwards. Missing keys read as the default given, or 0, false and null.
 */
public class PreferenceUtils {
    /**
     * Null until init runs, so a get or put before that throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("welralio", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBooleanPref(String key, boolean value) {
        // apply reports no failure, but a get right after it already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getStringPref(String key) {
        // Null is the default here, so a missing key reads as null.
        return preferences.getString(key, null);
    }

    public static String getStringPrefOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putStringPref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putStringPref(key, value);
    }

    public static int getIntPref(String key, int defValue) {
        // A key stored with another type throws ClassCastException instead of returning defValue;
        // the same holds for the other getters.
        return preferences.getInt(key, defValue);
    }

    public static void putIntPref(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getLongPref(String key) {
        return preferences.getLong(key, 0);
    }

    public static void putLongPref(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static float getFloatPref(String key) {
        return preferences.getFloat(key, 0);
    }

    public static void putFloatPref(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
