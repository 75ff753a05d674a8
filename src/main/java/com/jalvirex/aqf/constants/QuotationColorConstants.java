package com.jalvirex.aqf.constants;

/**
 * 类描述：涨跌颜色
 * 类名：QuotationColorConstants<br>
 */
public class QuotationColorConstants {

    /**
     * 主题色
     */
    public static final String THEME = "#dd3434";

    /**
     * 主题色 红色
     */
    public static final String RED_THEME = "#d70b17";

    /**
     * 主题色 蓝色
     */
    public static final String BLUE_THEME = "#009be7";

    /**
     * 灰色
     */
    public static final String GRAY = "#999999";

    /**
     * 深灰色
     */
    public static final String MGRAY = "#666666";

    /**
     * 红色
     */
    public static final String RED = "#e74d4d";

    /**
     * 绿色(跌)
     */
    public static final String GREEN = "#499d84";

}
