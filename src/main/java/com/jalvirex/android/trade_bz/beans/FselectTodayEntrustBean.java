/*
 * One same-day fund order row: balance, business name, dealt balance and share, entrust status and
 * time. Each is a String under a same-named @JsonKey. Every field starts empty, and the class
 * declares only getters.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 基金当日委托
 */
public class FselectTodayEntrustBean extends TradeBean {

    public static final Creator<FselectTodayEntrustBean> CREATOR = creator(FselectTodayEntrustBean.class);

    @JsonKey("balance")
    private String balance = "";
    @JsonKey("business_name")
    private String business_name = "";
    @JsonKey("deal_balance")
    private String deal_balance = "";
    @JsonKey("deal_share")
    private String deal_share = "";
    /**
     * Kept as the raw status string; this bean maps no status value to a meaning.
     */
    @JsonKey("entrust_status")
    private String entrust_status = "";
    @JsonKey("entrust_time")
    private String entrust_time = "";

    public String getBalance() {
        return balance;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getDeal_balance() {
        return deal_balance;
    }

    public String getDeal_share() {
        return deal_share;
    }

    public String getEntrust_status() {
        return entrust_status;
    }

    public String getEntrust_time() {
        return entrust_time;
    }
}
