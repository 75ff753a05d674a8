/*
 * Holds one statement line as ten strings, all starting empty, which StatementServicesImpl
 * receives as a parcelable list. TradeBean writes and reads them in declaration order, and CREATOR
 * is what lets the bundle rebuild each item.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 对账单
 */
public class StatementAccountBean extends TradeBean {

    public static final Creator<StatementAccountBean> CREATOR = creator(StatementAccountBean.class);

    @JsonKey("business_date")
    private String business_date = "";
    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("business_price")
    private String business_price = "";
    /**
     * Balances, amounts and quantities are all text; a caller that totals them must parse each one
     * and handle the empty default.
     */
    @JsonKey("enable_balance")
    private String enable_balance = "";
    /**
     * matchamt, matchqty and stkbal use short keys, unlike the underscore names elsewhere; fields
     * and getters copy them as written.
     */
    @JsonKey("matchamt")
    private String matchamt = "";
    @JsonKey("matchqty")
    private String matchqty = "";
    @JsonKey("occur_balance")
    private String occur_balance = "";
    @JsonKey("stkbal")
    private String stkbal = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getBusiness_date() {
        return business_date;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public String getEnable_balance() {
        return enable_balance;
    }

    public String getMatchamt() {
        return matchamt;
    }

    public String getMatchqty() {
        return matchqty;
    }

    public String getOccur_balance() {
        return occur_balance;
    }

    public String getStkbal() {
        return stkbal;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
