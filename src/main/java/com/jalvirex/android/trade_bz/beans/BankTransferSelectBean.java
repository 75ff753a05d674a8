/*
 * One bank-securities transfer record: bank code and name, business date and time, entrust number
 * and currency. Each is a String under a @JsonKey of the same name. Fields start empty, and only
 * getters are declared.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 银证转账流水
 */
public class BankTransferSelectBean extends TradeBean {

    public static final Creator<BankTransferSelectBean> CREATOR = creator(BankTransferSelectBean.class);

    @JsonKey("bank_code")
    private String bank_code = "";
    @JsonKey("bank_name")
    private String bank_name = "";
    /**
     * Date and time are held as two separate strings; this bean neither joins nor parses them.
     */
    @JsonKey("business_date")
    private String business_date = "";
    @JsonKey("business_time")
    private String business_time = "";
    @JsonKey("entrust_no")
    private String entrust_no = "";
    @JsonKey("money_type")
    private String money_type = "";

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBusiness_date() {
        return business_date;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public String getEntrust_no() {
        return entrust_no;
    }

    public String getMoney_type() {
        return money_type;
    }
}
