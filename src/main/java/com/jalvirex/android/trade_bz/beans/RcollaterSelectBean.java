/*
 * One collateral-transfer record: entrust amount, entrust_bs, entrust time, stock code and name.
 * Each is a String under a same-named @JsonKey. All fields start empty, and only getters are
 * declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 担保品划转流水
 */
public class RcollaterSelectBean extends TradeBean {

    public static final Creator<RcollaterSelectBean> CREATOR = creator(RcollaterSelectBean.class);

    @JsonKey("entrust_amount")
    private String entrust_amount = "";
    /**
     * Kept as the raw code string; this bean does not map it to a direction label.
     */
    @JsonKey("entrust_bs")
    private String entrust_bs = "";
    @JsonKey("entrust_time")
    private String entrust_time = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getEntrust_amount() {
        return entrust_amount;
    }

    public String getEntrust_bs() {
        return entrust_bs;
    }

    public String getEntrust_time() {
        return entrust_time;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
