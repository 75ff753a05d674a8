/*
 * One new-share winning row: bizdate, matchprice, matchqty, stock account, code and name,
 * trade_count and winning_count. Each is a String under a @JsonKey of the same name. Every field
 * starts as an empty string, and only getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 新股中签
 */
public class NumberWinningBean extends TradeBean {

    public static final Creator<NumberWinningBean> CREATOR = creator(NumberWinningBean.class);

    @JsonKey("bizdate")
    private String bizdate = "";
    @JsonKey("matchprice")
    private String matchprice = "";
    @JsonKey("matchqty")
    private String matchqty = "";
    @JsonKey("stock_account")
    private String stock_account = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";
    /**
     * trade_count and winning_count are held independently; nothing here checks one against the
     * other or against matchqty.
     */
    @JsonKey("trade_count")
    private String trade_count = "";
    @JsonKey("winning_count")
    private String winning_count = "";

    public String getBizdate() {
        return bizdate;
    }

    public String getMatchprice() {
        return matchprice;
    }

    public String getMatchqty() {
        return matchqty;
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

    public String getTrade_count() {
        return trade_count;
    }

    public String getWinning_count() {
        return winning_count;
    }
}
