/*
 * One same-day new share row: code, name, applymax_online, applyunitonline, issue price and
 * market. Each is a String under a same-named @JsonKey. Unlike most beans here, every field also
 * has a setter, so callers can build or edit an instance by hand.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 当日新股
 */
public class NewStockBean extends TradeBean {

    public static final Creator<NewStockBean> CREATOR = creator(NewStockBean.class);

    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";
    /**
     * Both limits stay as text, so checking an order quantity against them needs parsing, and
     * parsing "" throws.
     */
    @JsonKey("applymax_online")
    private String applymax_online = "";
    @JsonKey("applyunitonline")
    private String applyunitonline = "";
    @JsonKey("issue_price")
    private String issue_price = "";
    @JsonKey("market")
    private String market = "";

    public String getStock_code() {
        return stock_code;
    }

    /**
     * Setters accept any value, including null, which the matching getter then returns in place of
     * the empty default.
     */
    public void setStock_code(String stock_code) {
        this.stock_code = stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getApplymax_online() {
        return applymax_online;
    }

    public void setApplymax_online(String applymax_online) {
        this.applymax_online = applymax_online;
    }

    public String getApplyunitonline() {
        return applyunitonline;
    }

    public void setApplyunitonline(String applyunitonline) {
        this.applyunitonline = applyunitonline;
    }

    public String getIssue_price() {
        return issue_price;
    }

    public void setIssue_price(String issue_price) {
        this.issue_price = issue_price;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
