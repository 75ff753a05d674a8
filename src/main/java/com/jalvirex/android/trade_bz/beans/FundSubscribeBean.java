/*
 * One fund subscribe row with code, name and nav as Strings under same-named @JsonKey entries. All
 * three start empty.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金申购信息
 */
public class FundSubscribeBean extends TradeBean {

    public static final Creator<FundSubscribeBean> CREATOR = creator(FundSubscribeBean.class);

    @JsonKey("fund_code")
    private String fund_code = "";
    @JsonKey("fund_name")
    private String fund_name = "";
    /**
     * Stays a string; any amount-to-shares arithmetic must parse it first.
     */
    @JsonKey("nav")
    private String nav = "";

    public String getFund_code() {
        return fund_code;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getNav() {
        return nav;
    }
}
