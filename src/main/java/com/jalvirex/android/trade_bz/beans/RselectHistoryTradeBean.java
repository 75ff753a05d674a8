/*
 * Holds one historical margin trade as five strings, all starting empty, parceled by TradeBean in
 * declaration order, so reading back depends on this field order.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 融资融券历史成交
 */
public class RselectHistoryTradeBean extends TradeBean {

    public static final Creator<RselectHistoryTradeBean> CREATOR = creator(RselectHistoryTradeBean.class);

    /**
     * business_balance is the only amount field here and, like the price, is kept as text; callers
     * must parse it and handle the empty default.
     */
    @JsonKey("business_balance")
    private String business_balance = "";
    @JsonKey("business_price")
    private String business_price = "";
    @JsonKey("business_time")
    private String business_time = "";
    @JsonKey("exchange_type")
    private String exchange_type = "";
    @JsonKey("stock_account")
    private String stock_account = "";

    public String getBusiness_balance() {
        return business_balance;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public String getStock_account() {
        return stock_account;
    }
}
