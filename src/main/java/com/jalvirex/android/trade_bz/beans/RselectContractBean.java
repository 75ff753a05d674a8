/*
 * Holds one margin contract record as nineteen strings, all starting empty and exposed only
 * through getters. TradeBean writes and reads every one of these fields in declaration order, so
 * adding a String field here also adds it to the parcel layout.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 融资融券合约（303035）。未平仓界面用小写开头的取值方法，已平仓界面用大写开头的。
 */
public class RselectContractBean extends TradeBean {

    /**
     * Android uses this to rebuild the bean from a Parcel; it is static, so it is not one of the
     * parceled fields.
     */
    public static final Creator<RselectContractBean> CREATOR = creator(RselectContractBean.class);

    @JsonKey("begin_compact_amount")
    private String begin_compact_amount = "";
    @JsonKey("entrust_price")
    private String entrust_price = "";
    @JsonKey("exchange_type")
    private String exchange_type = "";
    @JsonKey("real_compact_balance")
    private String real_compact_balance = "";
    @JsonKey("repaid_interest")
    private String repaid_interest = "";
    @JsonKey("stock_account")
    private String stock_account = "";
    /**
     * Fields from business_amount onward are the ones read by the lower-case getters further down.
     */
    @JsonKey("business_amount")
    private String business_amount = "";
    @JsonKey("business_price")
    private String business_price = "";
    @JsonKey("clearing_money")
    private String clearing_money = "";
    @JsonKey("code")
    private String code = "";
    /**
     * This key is camel case while its neighbours use underscores; the field name copies the key
     * exactly, as every field here does.
     */
    @JsonKey("contractProfit")
    private String contractProfit = "";
    @JsonKey("end_date")
    private String end_date = "";
    @JsonKey("fee")
    private String fee = "";
    @JsonKey("fundremain")
    private String fundremain = "";
    @JsonKey("name")
    private String name = "";
    @JsonKey("open_date")
    private String open_date = "";
    @JsonKey("punidebts")
    private String punidebts = "";
    @JsonKey("punifee_repay")
    private String punifee_repay = "";
    @JsonKey("status")
    private String status = "";
    @JsonKey("type")
    private String type = "";

    /**
     * The first six getters capitalise the first letter of the field name after get, in the usual
     * bean style.
     */
    public String getBegin_compact_amount() {
        return begin_compact_amount;
    }

    public String getEntrust_price() {
        return entrust_price;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public String getReal_compact_balance() {
        return real_compact_balance;
    }

    public String getRepaid_interest() {
        return repaid_interest;
    }

    public String getStock_account() {
        return stock_account;
    }

    /**
     * From here on the getters put the raw field name after get with no capital, so callers must
     * use these exact spellings, such as getbusiness_amount and getcontractProfit.
     */
    public String getbusiness_amount() {
        return business_amount;
    }

    public String getbusiness_price() {
        return business_price;
    }

    public String getclearing_money() {
        return clearing_money;
    }

    public String getcode() {
        return code;
    }

    public String getcontractProfit() {
        return contractProfit;
    }

    public String getend_date() {
        return end_date;
    }

    public String getfee() {
        return fee;
    }

    public String getfundremain() {
        return fundremain;
    }

    public String getname() {
        return name;
    }

    public String getopen_date() {
        return open_date;
    }

    public String getpunidebts() {
        return punidebts;
    }

    public String getpunifee_repay() {
        return punifee_repay;
    }

    public String getstatus() {
        return status;
    }

    public String gettype() {
        return type;
    }
}
