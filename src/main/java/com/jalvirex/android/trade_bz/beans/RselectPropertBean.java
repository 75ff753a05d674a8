/*
 * Holds the credit account's asset and debt summary as nine strings, all starting empty, read
 * through getters and parceled by TradeBean in declaration order.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 信用资产负债
 */
public class RselectPropertBean extends TradeBean {

    public static final Creator<RselectPropertBean> CREATOR = creator(RselectPropertBean.class);

    /**
     * The key and the field are spelled assert_val, and the getter keeps that spelling, so
     * getAssert_val is the name callers must use.
     */
    @JsonKey("assert_val")
    private String assert_val = "";
    @JsonKey("enable_bail_balance")
    private String enable_bail_balance = "";
    @JsonKey("fin_debit")
    private String fin_debit = "";
    @JsonKey("fund_asset")
    private String fund_asset = "";
    @JsonKey("market_value")
    private String market_value = "";
    /**
     * All nine values are text; a caller that calculates with them must parse them and handle the
     * empty default, which Double.parseDouble rejects with NumberFormatException.
     */
    @JsonKey("per_assurescale_value")
    private String per_assurescale_value = "";
    @JsonKey("slo_debit")
    private String slo_debit = "";
    @JsonKey("sum_compact_interest")
    private String sum_compact_interest = "";
    @JsonKey("total_debit")
    private String total_debit = "";

    public String getAssert_val() {
        return assert_val;
    }

    public String getEnable_bail_balance() {
        return enable_bail_balance;
    }

    public String getFin_debit() {
        return fin_debit;
    }

    public String getFund_asset() {
        return fund_asset;
    }

    public String getMarket_value() {
        return market_value;
    }

    public String getPer_assurescale_value() {
        return per_assurescale_value;
    }

    public String getSlo_debit() {
        return slo_debit;
    }

    public String getSum_compact_interest() {
        return sum_compact_interest;
    }

    public String getTotal_debit() {
        return total_debit;
    }
}
