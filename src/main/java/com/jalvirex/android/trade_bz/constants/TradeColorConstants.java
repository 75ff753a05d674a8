/*
 * Hex colour strings in "#RRGGBB" form, kept as public static final constants so screens can share
 * one value for themes, note text and accent colours.
 */
package com.jalvirex.android.trade_bz.constants;

/**
 * Only static constants are declared here; nothing reads or changes them at runtime.
 */
public class TradeColorConstants {
    /**
     * 蓝色皮肤
     */
    public static final String BLUE_THEME = "#009be7";

    /**
     * 红色皮肤
     */
    public static final String RED_THEME = "#d70b17";

    /**
     * 交易页面中标注信息的颜色
     */
    public static final String GRAY_TEXT = "#666666";
    /**
     * 蓝色
     **/
    public static final String BULE = "#1098ED";
    /**
     * 橙色
     **/
    public static final String ORANGE = "#FF7610";

    /**
     * 绿色
     **/
    public static final String GREEN = "#21AA21";

    /**
     * 红色
     **/
    public static final String RED = "#FF2121";
}
