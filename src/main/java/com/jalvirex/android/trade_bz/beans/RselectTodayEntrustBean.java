/*
 * Holds one of today's margin orders as six strings, all starting empty, with the same fields as
 * the history order record; TradeBean parcels them in declaration order.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 融资融券当日委托
 */
public class RselectTodayEntrustBean extends TradeBean {

    public static final Creator<RselectTodayEntrustBean> CREATOR = creator(RselectTodayEntrustBean.class);

    /**
     * The two order beans are separate classes, each with its own CREATOR, so a parcel written by
     * one should be read by the same class even though the layouts currently match.
     */
    @JsonKey("business_price")
    private String business_price = "";
    @JsonKey("entrust_date")
    private String entrust_date = "";
    @JsonKey("entrust_price")
    private String entrust_price = "";
    @JsonKey("entrust_time")
    private String entrust_time = "";
    @JsonKey("exchange_type")
    private String exchange_type = "";
    @JsonKey("stock_account")
    private String stock_account = "";

    public String getBusiness_price() {
        return business_price;
    }

    public String getEntrust_date() {
        return entrust_date;
    }

    public String getEntrust_price() {
        return entrust_price;
    }

    public String getEntrust_time() {
        return entrust_time;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public String getStock_account() {
        return stock_account;
    }
}
