/*
 * Holds a stock's shareholder totals and one holder's name, proportion and change, all as text; an
 * instance may fill either group and leave the other null. No setters are declared, so values must
 * be written by reflection, as BeanUtils.setField does.
 */
package com.jalvirex.aqf.info.beans;

/**
 * Shareholder figures of a stock, or one of its top holders.
 */
public class ShareHolderBean extends BasicStockBean {

    private String flowA;
    private String numberOfShareholders;
    private String perCapitaHoldings;
    private String totalShareCapital;
    private String nameOfShareholder;
    private String proportionOfShareholders;
    private String change;

    public String getFlowA() {
        return flowA;
    }

    public String getNumberOfShareholders() {
        return numberOfShareholders;
    }

    public String getPerCapitaHoldings() {
        return perCapitaHoldings;
    }

    public String getTotalShareCapital() {
        return totalShareCapital;
    }

    public String getNameOfShareholder() {
        return nameOfShareholder;
    }

    public String getProportionOfShareholders() {
        return proportionOfShareholders;
    }

    public String getChange() {
        return change;
    }
}
