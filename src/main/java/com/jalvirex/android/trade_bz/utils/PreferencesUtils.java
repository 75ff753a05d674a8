/*
 * Reads and writes booleans, strings and ints in one private preferences file, looking the file up
 * again on every call.
 */
package com.jalvirex.android.trade_bz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写，与框架的 PreferencesUtil 共用同一个文件
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "norbenor_prefs";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; the framework returns the same instance for
        // the same name within a process.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Absent keys read as false.
        return getPreferences(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        // Absent keys read as null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // discarded; the two puts below behave the same way.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }
}
