/*
 * Holds one risk assessment result, its name and update date, as two strings that start empty and
 * are written to and read from a Parcel by TradeBean in declaration order.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 风险测评结果
 */
public class RiskTestResultBean extends TradeBean {

    public static final Creator<RiskTestResultBean> CREATOR = creator(RiskTestResultBean.class);

    @JsonKey("risk_name")
    private String risk_name = "";
    @JsonKey("update_date")
    private String update_date = "";

    public String getRisk_name() {
        return risk_name;
    }

    public String getUpdate_date() {
        return update_date;
    }
}
