/*
 * Holds one delivery record as seven strings covering the business, date, amount and stock, all
 * starting empty and parceled by TradeBean in declaration order.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 交割单
 */
public class RselectDOSelectBean extends TradeBean {

    public static final Creator<RselectDOSelectBean> CREATOR = creator(RselectDOSelectBean.class);

    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("business_price")
    private String business_price = "";
    @JsonKey("business_time")
    private String business_time = "";
    @JsonKey("init_date")
    private String init_date = "";
    /**
     * Like every amount here it is kept as text, so a caller that sums or compares it must parse
     * it first and handle the empty default, which Double.parseDouble rejects.
     */
    @JsonKey("occur_balance")
    private String occur_balance = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public String getInit_date() {
        return init_date;
    }

    public String getOccur_balance() {
        return occur_balance;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
