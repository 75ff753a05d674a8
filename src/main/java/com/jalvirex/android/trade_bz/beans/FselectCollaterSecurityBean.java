/*
 * One collateral or target security row: assure and bail ratios, exchange type, stock code and
 * name. Each is a String under a same-named @JsonKey. Fields start empty.
 */
package com.jalvirex.android.trade_bz.beans;

import com.jalvirex.android.trade_bz.others.JsonKey;

/**
 * 担保品/标的证券
 */
public class FselectCollaterSecurityBean extends TradeBean {

    public static final Creator<FselectCollaterSecurityBean> CREATOR = creator(FselectCollaterSecurityBean.class);

    /**
     * Both ratios are held as text, so comparing or computing with them needs parsing, and an
     * empty value fails Double.parseDouble.
     */
    @JsonKey("assure_ratio")
    private String assure_ratio = "";
    @JsonKey("bail_ratio")
    private String bail_ratio = "";
    @JsonKey("exchange_type")
    private String exchange_type = "";
    @JsonKey("stock_code")
    private String stock_code = "";
    @JsonKey("stock_name")
    private String stock_name = "";

    public String getAssure_ratio() {
        return assure_ratio;
    }

    public String getBail_ratio() {
        return bail_ratio;
    }

    public String getExchange_type() {
        return exchange_type;
    }

    public String getStock_code() {
        return stock_code;
    }

    public String getStock_name() {
        return stock_name;
    }
}
