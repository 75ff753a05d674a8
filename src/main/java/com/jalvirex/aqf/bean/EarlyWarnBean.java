/*
 * Adds a quote and an alert entry to the shared stock fields. Every value is a string as received,
 * so any arithmetic on them needs parsing first.
 */
package com.jalvirex.aqf.bean;

/**
 * Quote (price and change ratio) shown on the price-alert screen, and an alert as the server lists it.
 */
public class EarlyWarnBean extends BasicStockBean {

    private String now;
    private String changeRatio;
    /**
     * Both stay null until they are set. The inherited writeToParcel does not carry them or the
     * quote fields.
     */
    private String warnType;
    private String warnValue;

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(String changeRatio) {
        this.changeRatio = changeRatio;
    }

    public String getWarnType() {
        return warnType;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    public String getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(String warnValue) {
        this.warnValue = warnValue;
    }
}
