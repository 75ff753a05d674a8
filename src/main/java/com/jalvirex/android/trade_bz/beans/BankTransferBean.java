/*
 * Holds one bank-securities transfer account row: bank identity, two password flags, fundeffect,
 * currency and serial number. Each is a String whose @JsonKey name matches the field name. Every
 * field starts as an empty string, so a getter returns "" rather than null for any value that was
 * never filled.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 银证转账：银行账户、密码标志、余额、流水号
 */
public class BankTransferBean extends TradeBean {

    /**
     * Built by the inherited creator helper from this class literal, so each bean in this package
     * gets its own typed Creator without hand-written code.
     */
    public static final Creator<BankTransferBean> CREATOR = creator(BankTransferBean.class);

    @JsonKey("bank_account")
    private String bank_account = "";
    @JsonKey("bank_code")
    private String bank_code = "";
    @JsonKey("bank_name")
    private String bank_name = "";
    @JsonKey("bank_password_flag")
    private String bank_password_flag = "";
    @JsonKey("fund_password_flag")
    private String fund_password_flag = "";
    @JsonKey("fundeffect")
    private String fundeffect = "";
    @JsonKey("money_type")
    private String money_type = "";
    @JsonKey("serial_no")
    private String serial_no = "";

    public String getBank_account() {
        return bank_account;
    }

    /**
     * The only setter here, so callers can overwrite the account after the bean is filled; passing
     * null makes getBank_account return null.
     */
    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_password_flag() {
        return bank_password_flag;
    }

    public String getFund_password_flag() {
        return fund_password_flag;
    }

    public String getFundeffect() {
        return fundeffect;
    }

    public String getMoney_type() {
        return money_type;
    }

    public String getSerial_no() {
        return serial_no;
    }
}
