/*
 * Adds an up_type text to the inherited warnType and warnValue; all three are kept as strings,
 * with no check.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a price alert: stock, market, alert type and value.
 */
public class EarlyWarnParam extends BasicServiceParameter {

    private String up_type;

    public String getUp_type() {
        return up_type;
    }

    public void setUp_type(String up_type) {
        this.up_type = up_type;
    }
}
