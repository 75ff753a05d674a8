/*
 * Holds one of today's fund flow records as fourteen strings, all starting empty, parceled by
 * TradeBean in declaration order. Most fields are read-only, but enable_balance, matchprice,
 * occur_balance and orderprice have setters, so a caller can replace those values after the record
 * is built, and the new value travels with the bean if it is parceled afterwards.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 当日资金流水
 */
public class TodayMoneyBean extends TradeBean {

    public static final Creator<TodayMoneyBean> CREATOR = creator(TodayMoneyBean.class);

    @JsonKey("business_date")
    private String business_date = "";
    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("enable_balance")
    private String enable_balance = "";
    @JsonKey("entrust_bs_name")
    private String entrust_bs_name = "";
    @JsonKey("entrust_no")
    private String entrust_no = "";
    /**
     * matchprice and orderprice use short keys without underscores, unlike most keys here; the
     * field names copy them exactly.
     */
    @JsonKey("matchprice")
    private String matchprice = "";
    @JsonKey("money_type_name")
    private String money_type_name = "";
    @JsonKey("occur_balance")
    private String occur_balance = "";
    @JsonKey("orderprice")
    private String orderprice = "";
    /**
     * orderqty has no setter, so unlike the prices beside it, the quantity cannot be changed after
     * loading.
     */
    @JsonKey("orderqty")
    private String orderqty = "";
    @JsonKey("remark")
    private String remark = "";
    @JsonKey("stock_account")
    private String stock_account = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getBusiness_date() {
        return business_date;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getEnable_balance() {
        return enable_balance;
    }

    /**
     * A null passed here is stored as is and later written to a Parcel as null, so the getter can
     * return null even though the field starts empty.
     */
    public void setEnable_balance(String enable_balance) {
        this.enable_balance = enable_balance;
    }

    public String getEntrust_bs_name() {
        return entrust_bs_name;
    }

    public String getEntrust_no() {
        return entrust_no;
    }

    public String getMatchprice() {
        return matchprice;
    }

    public void setMatchprice(String matchprice) {
        this.matchprice = matchprice;
    }

    public String getMoney_type_name() {
        return money_type_name;
    }

    public String getOccur_balance() {
        return occur_balance;
    }

    public void setOccur_balance(String occur_balance) {
        this.occur_balance = occur_balance;
    }

    public String getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(String orderprice) {
        this.orderprice = orderprice;
    }

    public String getOrderqty() {
        return orderqty;
    }

    public String getRemark() {
        return remark;
    }

    public String getStock_account() {
        return stock_account;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
