/*
 * One fund account row: fund account, fund company, trans_account and holder status. Each is a
 * String under a same-named @JsonKey. Fields start empty, and only getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金账户
 */
public class FselectAccountBean extends TradeBean {

    public static final Creator<FselectAccountBean> CREATOR = creator(FselectAccountBean.class);

    @JsonKey("fund_account")
    private String fund_account = "";
    @JsonKey("fund_company")
    private String fund_company = "";
    @JsonKey("trans_account")
    private String trans_account = "";
    /**
     * Kept as the raw string; no status value is interpreted or checked here.
     */
    @JsonKey("holder_status")
    private String holder_status = "";

    public String getFund_account() {
        return fund_account;
    }

    public String getFund_company() {
        return fund_company;
    }

    public String getTrans_account() {
        return trans_account;
    }

    public String getHolder_status() {
        return holder_status;
    }
}
