/*
 * Logging wrapper for this module that passes to android.util.Log only while isDebug is true.
 * Messages go through String.valueOf, so a null message is written as "null".
 */
package cn.com.norbenor.gentouwang.master.utils;

/**
 * Log of this module: writes to android.util.Log while logging is on.
 */
public class Log {

    /**
     * Public and mutable: setting it false anywhere silences every call of this class at once.
     */
    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        if (isDebug) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
