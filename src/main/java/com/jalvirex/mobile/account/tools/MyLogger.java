/*
 * Thin wrapper that passes error messages to android.util.Log.e unchanged.
 */
package com.jalvirex.mobile.account.tools;

import android.util.Log;

public class MyLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
