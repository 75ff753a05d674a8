/*
 * One historical fund order row: balance, business name, entrust date, fund account, fund name and
 * shares. Each is a String under a @JsonKey of the same name. Every field starts as an empty
 * string, so unfilled values read back as "" rather than null.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金历史委托
 */
public class FselectHistoryEntrustBean extends TradeBean {

    public static final Creator<FselectHistoryEntrustBean> CREATOR = creator(FselectHistoryEntrustBean.class);

    /**
     * Amounts such as balance and shares stay as text, leaving any formatting or arithmetic to
     * callers.
     */
    @JsonKey("balance")
    private String balance = "";
    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("entrust_date")
    private String entrust_date = "";
    @JsonKey("fund_account")
    private String fund_account = "";
    @JsonKey("fund_name")
    private String fund_name = "";
    @JsonKey("shares")
    private String shares = "";

    public String getBalance() {
        return balance;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getEntrust_date() {
        return entrust_date;
    }

    public String getFund_account() {
        return fund_account;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getShares() {
        return shares;
    }
}
