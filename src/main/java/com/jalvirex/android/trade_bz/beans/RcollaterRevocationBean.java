/*
 * One cancellable collateral-transfer order row: business balance and price, entrust number and
 * state, exchange type, last price, ordinary and credit seat numbers, ordinary and credit stock
 * accounts, and stock code and name. Each is a String under a same-named @JsonKey. Every field
 * starts as an empty string, and the class declares only getters.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 担保品划转可撤委托
 */
public class RcollaterRevocationBean extends TradeBean {

    public static final Creator<RcollaterRevocationBean> CREATOR = creator(RcollaterRevocationBean.class);

    @JsonKey("business_balance")
    private String business_balance = "";
    @JsonKey("business_price")
    private String business_price = "";
    /**
     * Returned as the raw string; nothing here checks its format or presence before a caller uses
     * it.
     */
    @JsonKey("entrust_no")
    private String entrust_no = "";
    @JsonKey("entrust_state")
    private String entrust_state = "";
    @JsonKey("exchange_type")
    private String exchange_type = "";
    @JsonKey("last_price")
    private String last_price = "";
    /**
     * seat_no and seat_no_crdt are separate fields, as are stock_account and stock_account_crdt;
     * each is read from its own key, and nothing here links a pair.
     */
    @JsonKey("seat_no")
    private String seat_no = "";
    @JsonKey("seat_no_crdt")
    private String seat_no_crdt = "";
    @JsonKey("stock_account")
    private String stock_account = "";
    @JsonKey("stock_account_crdt")
    private String stock_account_crdt = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getBusiness_balance() {
        return business_balance;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public String getEntrust_no() {
        return entrust_no;
    }

    public String getEntrust_state() {
        return entrust_state;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public String getLast_price() {
        return last_price;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public String getSeat_no_crdt() {
        return seat_no_crdt;
    }

    public String getStock_account() {
        return stock_account;
    }

    public String getStock_account_crdt() {
        return stock_account_crdt;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
