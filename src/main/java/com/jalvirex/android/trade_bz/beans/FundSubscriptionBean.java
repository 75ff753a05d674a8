/*
 * One fund subscription row: fund code, name, nav and serial number. Each is a String under a
 * same-named @JsonKey. All four start as empty strings, and only getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金认购
 */
public class FundSubscriptionBean extends TradeBean {

    public static final Creator<FundSubscriptionBean> CREATOR = creator(FundSubscriptionBean.class);

    @JsonKey("fund_code")
    private String fund_code = "";
    @JsonKey("fund_name")
    private String fund_name = "";
    @JsonKey("nav")
    private String nav = "";
    /**
     * Passed back unchanged as text; no format is checked here.
     */
    @JsonKey("serial_no")
    private String serial_no = "";

    public String getFund_code() {
        return fund_code;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getNav() {
        return nav;
    }

    public String getSerial_no() {
        return serial_no;
    }
}
