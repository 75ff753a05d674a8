/*
 * Small string helpers for null-tolerant JSON reads and emptiness checks.
 */
package com.jalvirex.android.trade_bz.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    public static String parseJson(JSONObject json , String key) {
        String value = "";
        if(json != null){
            try {
                // A missing key or any other JSONException leaves the empty default.
                value = json.getString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    /**
     * A whitespace-only string counts as non-empty here.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
