/*
 * Collects the fixed strings of the quotation push code: a log tag, and for each pushed service
 * number an action string and a data key that carry that number as suffix. The log tag has the
 * same value as SubscribePrice.TAG.
 */
package com.jalvirex.android.quotation_push.constants;

/**
 * <br/>Description: 行情推送常量类
 */
public class PushConstant {
    /**
     * 日志打印tag
     */
    public static final String TAG = "======socket=======";
    // 通信action
    public static final String ACTION_PUSH_QUOTATION_10000 = "action.push.quotation.10000";
    /**
     * The numbers 10000, 10001, 10003, 50000, 50001 and 50003 are the same ones that name the
     * parse methods in DataParsingTools.
     */
    public static final String ACTION_PUSH_QUOTATION_10001 = "action.push.quotation.10001";
    public static final String ACTION_PUSH_QUOTATION_10003 = "action.push.quotation.10003";
    public static final String ACTION_PUSH_QUOTATION_10004 = "action.push.quotation.10004";
    public static final String ACTION_PUSH_QUOTATION_10005 = "action.push.quotation.10005";
    public static final String ACTION_PUSH_QUOTATION_50000 = "action.push.quotation.50000";
    public static final String ACTION_PUSH_QUOTATION_50001 = "action.push.quotation.50001";
    public static final String ACTION_PUSH_QUOTATION_50003 = "action.push.quotation.50003";
    // 通信key
    public static final String PUSH_DATA_KEY_10000 = "pushData10000";
    /**
     * Each key repeats the suffix of exactly one action above, so there is one key per action, and
     * a new service number needs both a new action and a new key.
     */
    public static final String PUSH_DATA_KEY_10001 = "pushData10001";
    public static final String PUSH_DATA_KEY_10003 = "pushData10003";
    public static final String PUSH_DATA_KEY_10004 = "pushData10004";
    public static final String PUSH_DATA_KEY_10005 = "pushData10005";
    public static final String PUSH_DATA_KEY_50000 = "pushData50000";
    public static final String PUSH_DATA_KEY_50001 = "pushData50001";
    public static final String PUSH_DATA_KEY_50003 = "pushData50003";
    /**
     * 订阅股票标识
     */
    public final static String SUBSCRIBESTOCK_KEY = "subscribestock";
}
