/*
 * One fund holding row used for redemption: fund account, code, name, cost price and
 * enable_shares. Each is a String under a @JsonKey of the same name. Fields start as empty
 * strings.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金持仓/赎回
 */
public class FundRansomBean extends TradeBean {

    public static final Creator<FundRansomBean> CREATOR = creator(FundRansomBean.class);

    @JsonKey("fund_account")
    private String fund_account = "";
    @JsonKey("fund_code")
    private String fund_code = "";
    @JsonKey("fund_name")
    private String fund_name = "";
    @JsonKey("cost_price")
    private String cost_price = "";
    /**
     * Held as text, so limiting a redemption quantity needs parsing, and "" does not parse as a
     * number.
     */
    @JsonKey("enable_shares")
    private String enable_shares = "";

    public String getFund_account() {
        return fund_account;
    }

    public String getFund_code() {
        return fund_code;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getEnable_shares() {
        return enable_shares;
    }
}
