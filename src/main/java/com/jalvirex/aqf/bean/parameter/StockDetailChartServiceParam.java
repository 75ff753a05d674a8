/*
 * Adds the chart's stock type and the ex-rights type, fqtype, to the basic parameters as ints;
 * both read 0 when unset, and NDOContractDetailChartServiceParam inherits them unchanged.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a chart request: stock, chart type, bar counts and ex-rights type.
 */
public class StockDetailChartServiceParam extends BasicServiceParameter {

    private int stockType;
    private int fqtype;

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public int getFqtype() {
        return fqtype;
    }

    public void setFqtype(int fqtype) {
        this.fqtype = fqtype;
    }
}
