/*
 * A funds query result holding only enable_balance, a String under a same-named @JsonKey that
 * starts empty.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 资金查询
 */
public class MoneySelectBean extends TradeBean {

    public static final Creator<MoneySelectBean> CREATOR = creator(MoneySelectBean.class);

    /**
     * Kept as text, so callers comparing it with an order amount must parse it.
     */
    @JsonKey("enable_balance")
    private String enable_balance = "";

    public String getEnable_balance() {
        return enable_balance;
    }
}
