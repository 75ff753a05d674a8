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

    public void setExDividendDate(String exDividendDate) {
        this.exDividendDate = exDividendDate;
    }

    public double getDividend() {
        return dividend;
    }

    public void setDividend(double dividend) {
        this.dividend = dividend;
    }

    public double getDonateShares() {
        return donateShares;
    }

    public void setDonateShares(double donateShares) {
        this.donateShares = donateShares;
    }

}
