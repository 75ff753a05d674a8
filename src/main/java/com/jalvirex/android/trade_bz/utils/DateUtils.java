/*
 * Formats the current time with a pattern the caller supplies.
 */
package com.jalvirex.android.trade_bz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按 pattern 格式化当前时间，如 "HH:mm:ss"
     */
    public static String getDateString(String pattern) {
        // A new formatter is made on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
