/*
 * Adds one ex-dividend event to the shared stock fields. The amounts are doubles and read 0.0 when
 * no value was put in.
 */
package com.jalvirex.aqf.bean;

/**
 * One ex-dividend / ex-rights event: date, cash dividend and bonus shares per share.
 */
public class ExDividendExRightBean extends BasicStockBean {

    private String exDividendDate;
    private double dividend;
    private double donateShares;

    public String getExDividendDate() {
        return exDividendDate;
    }

    public double getDividend() {
        return dividend;
    }

    public double getDonateShares() {
        return donateShares;
    }
}
