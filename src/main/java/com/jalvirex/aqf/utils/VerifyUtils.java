/*
 * isEmptyStr counts null, the empty string and whitespace-only text as empty; isNull checks only
 * for null.
 */
package com.jalvirex.aqf.utils;

/**
 * Null and empty checks used before requests and database work.
 */
public class VerifyUtils {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isEmptyStr(String str) {
        return str == null || str.trim().length() == 0;
    }
}
