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

    public void setFlowA(String flowA) {
        this.flowA = flowA;
    }

    public String getNumberOfShareholders() {
        return numberOfShareholders;
    }

    public void setNumberOfShareholders(String numberOfShareholders) {
        this.numberOfShareholders = numberOfShareholders;
    }

    public String getPerCapitaHoldings() {
        return perCapitaHoldings;
    }

    public void setPerCapitaHoldings(String perCapitaHoldings) {
        this.perCapitaHoldings = perCapitaHoldings;
    }

    public String getTotalShareCapital() {
        return totalShareCapital;
    }

    public void setTotalShareCapital(String totalShareCapital) {
        this.totalShareCapital = totalShareCapital;
    }

    public String getNameOfShareholder() {
        return nameOfShareholder;
    }

    public void setNameOfShareholder(String nameOfShareholder) {
        this.nameOfShareholder = nameOfShareholder;
    }

    public String getProportionOfShareholders() {
        return proportionOfShareholders;
    }

    public void setProportionOfShareholders(String proportionOfShareholders) {
        this.proportionOfShareholders = proportionOfShareholders;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

}
