/*
 * Works out the device id once and keeps it in SharedPreferences, so every later sync, even after
 * a restart, publishes the same value to OpenUDID.
 */
package com.jalvirex.aqf.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Makes the device id: the one kept in the app's preferences, else the Android id, else a random
 * one, which is then kept.
 */
public class OpenUDIDManager {

    private static final String PREFS_NAME = "openudid_prefs";

    private static final String KEY = "openudid";

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY, null);
        if (udid == null) {
            udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An Android id that is null, shorter than 8 characters or equal to the listed
            // constant is replaced by a random UUID with dashes removed, 32 hex digits.
            if (udid == null || udid.length() < 8 || "9774d56d682e549c".equals(udid)) {
                udid = UUID.randomUUID().toString().replace("-", "");
            }
            // commit writes synchronously, so the id is saved before sync returns.
            prefs.edit().putString(KEY, udid).commit();
        }
        OpenUDID.sUdid = udid;
    }
}
