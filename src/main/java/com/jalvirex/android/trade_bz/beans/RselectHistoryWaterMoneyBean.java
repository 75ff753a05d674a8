/*
 * Holds one fund flow record as seven strings, all starting empty, with getters only. TradeBean
 * parcels them in the order declared, so moving a field changes the layout for writer and reader
 * alike.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 资金流水
 */
public class RselectHistoryWaterMoneyBean extends TradeBean {

    public static final Creator<RselectHistoryWaterMoneyBean> CREATOR = creator(RselectHistoryWaterMoneyBean.class);

    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("business_price")
    private String business_price = "";
    /**
     * Date and time are kept in separate fields, init_date and init_time, and this class never
     * combines them.
     */
    @JsonKey("init_date")
    private String init_date = "";
    @JsonKey("init_time")
    private String init_time = "";
    @JsonKey("occur_balance")
    private String occur_balance = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public String getInit_date() {
        return init_date;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getOccur_balance() {
        return occur_balance;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
