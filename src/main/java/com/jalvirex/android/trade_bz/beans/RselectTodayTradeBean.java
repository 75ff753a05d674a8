/*
 * Holds one of today's margin trades as five strings, all starting empty, parceled by TradeBean in
 * declaration order.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 融资融券当日成交
 */
public class RselectTodayTradeBean extends TradeBean {

    public static final Creator<RselectTodayTradeBean> CREATOR = creator(RselectTodayTradeBean.class);

    /**
     * Today's trade has business_date where the history trade has business_balance, so the two
     * beans carry different fields despite similar names and cannot stand in for each other.
     */
    @JsonKey("business_date")
    private String business_date = "";
    @JsonKey("business_price")
    private String business_price = "";
    @JsonKey("business_time")
    private String business_time = "";
    @JsonKey("exchange_type")
    private String exchange_type = "";
    @JsonKey("stock_account")
    private String stock_account = "";

    public String getBusiness_date() {
        return business_date;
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
