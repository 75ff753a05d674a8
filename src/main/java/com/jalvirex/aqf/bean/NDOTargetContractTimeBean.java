/*
 * Adds an expiry month and the days left until it, both as strings, to the shared stock fields.
 */
package com.jalvirex.aqf.bean;

/**
 * One expiry month of an option underlying with its days left.
 */
public class NDOTargetContractTimeBean extends BasicStockBean {

    private String month;
    private String day;

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
