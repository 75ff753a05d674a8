/*
 * One cancellable fund order row: dealt balance and share, entrust time, fund account, fund code
 * and name, and shares. Each is a String under a @JsonKey of the same name. Fields start as empty
 * strings, and only getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金可撤单
 */
public class FselectRevocationBean extends TradeBean {

    public static final Creator<FselectRevocationBean> CREATOR = creator(FselectRevocationBean.class);

    /**
     * The dealt amounts and the ordered shares are separate fields; nothing here derives one from
     * the other or checks that they agree.
     */
    @JsonKey("deal_balance")
    private String deal_balance = "";
    @JsonKey("deal_share")
    private String deal_share = "";
    @JsonKey("entrust_time")
    private String entrust_time = "";
    @JsonKey("fund_account")
    private String fund_account = "";
    @JsonKey("fund_code")
    private String fund_code = "";
    @JsonKey("fund_name")
    private String fund_name = "";
    @JsonKey("shares")
    private String shares = "";

    public String getDeal_balance() {
        return deal_balance;
    }

    public String getDeal_share() {
        return deal_share;
    }

    public String getEntrust_time() {
        return entrust_time;
    }

    public String getFund_account() {
        return fund_account;
    }

    public String getFund_code() {
        return fund_code;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getShares() {
        return shares;
    }
}
