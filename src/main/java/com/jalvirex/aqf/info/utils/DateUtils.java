/*
 * Formats the present moment in a caller's pattern and the device's default locale; a new
 * formatter per call means no formatter is shared between threads.
 */
package com.jalvirex.aqf.info.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the information screens.
 */
public class DateUtils {

    /**
     * The current time in the pattern, e.g. "MM/dd HH:mm:ss".
     */
    public static String getDateString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
