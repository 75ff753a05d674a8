/*
 * One new-share allotment-number row: bizdate, matched quantity, mateno, account, stock code and
 * name. Each is a String under a same-named @JsonKey. Fields start as empty strings, and only
 * getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 新股配号
 */
public class DistributeNumBean extends TradeBean {

    public static final Creator<DistributeNumBean> CREATOR = creator(DistributeNumBean.class);

    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    @JsonKey("bizdate")
    private String bizdate = "";
    @JsonKey("matchqty")
    private String matchqty = "";
    @JsonKey("mateno")
    private String mateno = "";
    @JsonKey("stock_account")
    private String stock_account = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getBizdate() {
        return bizdate;
    }

    public String getMatchqty() {
        return matchqty;
    }

    public String getMateno() {
        return mateno;
    }

    public String getStock_account() {
        return stock_account;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
