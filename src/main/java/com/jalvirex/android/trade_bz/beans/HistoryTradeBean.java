/*
 * One historical trade row: stock code, name, business price, amount and date. Each is a String
 * under a same-named @JsonKey. Every field starts as an empty string, and no accessors are
 * declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 历史成交（301509）
 */
public class HistoryTradeBean extends TradeBean {

    public static final Creator<HistoryTradeBean> CREATOR = creator(HistoryTradeBean.class);

    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";
    @JsonKey("business_price")
    private String business_price = "";
    @JsonKey("business_amount")
    private String business_amount = "";
    @JsonKey("business_date")
    private String business_date = "";
}
