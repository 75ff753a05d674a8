/*
 * Collects unrelated helpers: tagged logging, showing and hiding the soft keyboard, yyyy-MM-dd
 * dates counted back from today, number formatting, masking of account strings and random
 * alphanumeric strings.
 */
package com.jalvirex.android.trade_bz.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class TradeUtils {
    private static final String TAG = "trade_bz";

    /**
     * @param level "d"、"i"、"w"、"e"
     */
    public static void printTradeLog(String level, String msg) {
        // Unknown or null levels log at debug.
        if ("e".equals(level)) {
            Log.e(TAG, msg);
        } else if ("w".equals(level)) {
            Log.w(TAG, msg);
        } else if ("i".equals(level)) {
            Log.i(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void hideSystemKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to use, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * @param isShow true 弹出系统键盘输入到 editText，false 收起系统键盘（由安全键盘输入）
     */
    public static void showKeyBoard(Activity activity, EditText editText, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // Focus is requested first because the input method shows only for the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Uses editText's own window token rather than the current focus.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** 今天，yyyy-MM-dd */
    public static String getCurrentDate() {
        return dateBefore(Calendar.DAY_OF_MONTH, 0);
    }

    /** 一周前 */
    public static String lastWeek() {
        return dateBefore(Calendar.DAY_OF_MONTH, 7);
    }

    /** 一个月前 */
    public static String oneMouthDate() {
        return dateBefore(Calendar.MONTH, 1);
    }

    /** 三个月前 */
    public static String threeMouthDate() {
        return dateBefore(Calendar.MONTH, 3);
    }

    /** 六十天前 */
    public static String sixtyDate() {
        return dateBefore(Calendar.DAY_OF_MONTH, 60);
    }

    /**
     * Subtracts amount from the Calendar field. Day counts roll across months and years, and a
     * month step clamps the day to the shorter month, e.g. one month back from a 31st lands on the
     * 30th when the previous month has 30 days.
     */
    private static String dateBefore(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 保留两位小数；不是数字时原样返回
     */
    public static String formatDouble2(String value) {
        try {
            // E.g. "3.1" gives "3.10"; no grouping separators are added.
            return new DecimalFormat("0.00").format(Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /**
     * 保留三位小数
     */
    public static String formatDouble3(Double value) {
        // The Double goes through format(Object), so null throws instead of returning a value.
        return new DecimalFormat("0.000").format(value);
    }

    /**
     * 隐藏账号中间部分，只留前四位和后四位，如 6222********1234
     */
    public static String HideSomeData(String data) {
        // Null and strings of eight characters or fewer are returned as they are.
        if (data == null || data.length() <= 8) {
            return data;
        }
        StringBuilder sb = new StringBuilder(data.substring(0, 4));
        // One star per hidden character, e.g. "ABCD12WXYZ" becomes "ABCD**WXYZ".
        for (int i = 4; i < data.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(data.substring(data.length() - 4)).toString();
    }

    /**
     * 由字母和数字组成的随机串
     */
    public static String getRandomStr(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each call creates its own java.util.Random; a length of 0 or less yields an empty
        // string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 letters and digits.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
