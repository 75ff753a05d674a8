/*
 * One account row for one-key fund collection: bank name, current and enable balances, fundid,
 * fundseq and renum. Each is a String under a @JsonKey of the same name. Every field starts as "",
 * and only getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 一键归集账户
 */
public class OneKeyBean extends TradeBean {

    public static final Creator<OneKeyBean> CREATOR = creator(OneKeyBean.class);

    @JsonKey("bank_name")
    private String bank_name = "";
    /**
     * current_balance and enable_balance are separate values; this bean computes neither from the
     * other.
     */
    @JsonKey("current_balance")
    private String current_balance = "";
    @JsonKey("enable_balance")
    private String enable_balance = "";
    @JsonKey("fundid")
    private String fundid = "";
    @JsonKey("fundseq")
    private String fundseq = "";
    @JsonKey("renum")
    private String renum = "";

    public String getBank_name() {
        return bank_name;
    }

    public String getCurrent_balance() {
        return current_balance;
    }

    public String getEnable_balance() {
        return enable_balance;
    }

    public String getFundid() {
        return fundid;
    }

    public String getFundseq() {
        return fundseq;
    }

    public String getRenum() {
        return renum;
    }
}
