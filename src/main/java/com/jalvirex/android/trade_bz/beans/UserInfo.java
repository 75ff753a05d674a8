/*
 * Holds a trading account's login record as seven strings, all starting empty, parceled by
 * TradeBean in declaration order. StatementServicesImpl copies all seven into request parameters;
 * only entrust_way, op_station and password have setters, so only those can change after the
 * record is loaded.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 交易账户登录信息（柜台返回的账户记录）
 */
public class UserInfo extends TradeBean {

    public static final Creator<UserInfo> CREATOR = creator(UserInfo.class);

    @JsonKey("branch_no")
    private String branch_no = "";
    @JsonKey("cust_code")
    private String cust_code = "";
    @JsonKey("entrust_way")
    private String entrust_way = "";
    @JsonKey("fund_account")
    private String fund_account = "";
    @JsonKey("jsessionid")
    private String jsessionid = "";
    @JsonKey("op_station")
    private String op_station = "";
    /**
     * Like every other String field, it is included whenever the bean is written to a Parcel or
     * serialized.
     */
    @JsonKey("password")
    private String password = "";

    public String getBranch_no() {
        return branch_no;
    }

    public String getCust_code() {
        return cust_code;
    }

    public String getEntrust_way() {
        return entrust_way;
    }

    public void setEntrust_way(String entrust_way) {
        this.entrust_way = entrust_way;
    }

    public String getFund_account() {
        return fund_account;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public String getOp_station() {
        return op_station;
    }

    public void setOp_station(String op_station) {
        this.op_station = op_station;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
