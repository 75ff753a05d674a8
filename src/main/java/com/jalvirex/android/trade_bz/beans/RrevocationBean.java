/*
 * Holds one cancellable margin order as six read-only strings, each starting empty, and relies on
 * TradeBean to parcel them in the order they are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 融资融券可撤委托
 */
public class RrevocationBean extends TradeBean {

    /**
     * TradeBean.creator builds the bean through its implicit no-argument constructor and then
     * fills the six String fields from the parcel in declaration order, which matches the order
     * writeToParcel wrote them in.
     */
    public static final Creator<RrevocationBean> CREATOR = creator(RrevocationBean.class);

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
    @JsonKey("stock_code")
    private String stock_code = "";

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

    public String getStock_code() {
        return stock_code;
    }
}
