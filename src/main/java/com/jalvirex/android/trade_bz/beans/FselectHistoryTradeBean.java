/*
 * One historical fund deal row: balance, business date, business name, fund name and shares. Each
 * is a String under a same-named @JsonKey. Fields start empty, so unfilled values come back as "".
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金历史成交
 */
public class FselectHistoryTradeBean extends TradeBean {

    public static final Creator<FselectHistoryTradeBean> CREATOR = creator(FselectHistoryTradeBean.class);

    /**
     * Numbers are kept as strings; no rounding or unit conversion happens in this bean.
     */
    @JsonKey("balance")
    private String balance = "";
    @JsonKey("business_date")
    private String business_date = "";
    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("fund_name")
    private String fund_name = "";
    @JsonKey("shares")
    private String shares = "";

    public String getBalance() {
        return balance;
    }

    public String getBusiness_date() {
        return business_date;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getShares() {
        return shares;
    }
}
