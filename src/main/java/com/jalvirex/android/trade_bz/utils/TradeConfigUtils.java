/*
 * Shared colour strings in "#RRGGBB" form; the fields are public, static and not final, so any
 * code can change them at runtime.
 */
package com.jalvirex.android.trade_bz.utils;

public class TradeConfigUtils {
    // 涨价颜色
    public static String sPriceUpColor = "#FF2121";
    // 降价颜色
    public static String sPriceDownColor = "#21AA21";
    // 灰色
    public static String sGrayTextColor = "#666666";
    // 橙色
    public static String sOrangeTextColor = "#FF7610";
    // 蓝色
    public static String sBlueTextColor = "#1098ED";
}
