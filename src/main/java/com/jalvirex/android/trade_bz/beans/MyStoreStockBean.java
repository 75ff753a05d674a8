/*
 * One ordinary-account holding row: exchange type, float_yk and float_yk_per, last price, market
 * value, stock account and code. Each is a String under a @JsonKey of the same name. All fields
 * start as empty strings, and the class declares only getters.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 普通账户持仓
 */
public class MyStoreStockBean extends TradeBean {

    public static final Creator<MyStoreStockBean> CREATOR = creator(MyStoreStockBean.class);

    @JsonKey("exchange_type")
    private String exchange_type = "";
    /**
     * float_yk and float_yk_per come as separate fields; this bean derives neither from the other
     * or from last_price.
     */
    @JsonKey("float_yk")
    private String float_yk = "";
    @JsonKey("float_yk_per")
    private String float_yk_per = "";
    @JsonKey("last_price")
    private String last_price = "";
    @JsonKey("market_value")
    private String market_value = "";
    @JsonKey("stock_account")
    private String stock_account = "";
    @JsonKey("stock_code")
    private String stock_code = "";

    public String getExchange_type() {
        return exchange_type;
    }

    public String getFloat_yk() {
        return float_yk;
    }

    public String getFloat_yk_per() {
        return float_yk_per;
    }

    public String getLast_price() {
        return last_price;
    }

    public String getMarket_value() {
        return market_value;
    }

    public String getStock_account() {
        return stock_account;
    }

    public String getStock_code() {
        return stock_code;
    }
}
