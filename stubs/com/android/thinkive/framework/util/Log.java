// Stand-in for the com.android.thinkive.framework library: one-argument logging.
package com.android.thinkive.framework.util;

public class Log {
    private static final String TAG = "thinkive";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }
}
