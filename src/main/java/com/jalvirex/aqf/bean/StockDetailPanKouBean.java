/*
 * Wraps a raw Map of quote-panel values. Keys and values are unchecked, so any casting is left to
 * the reader.
 */
package com.jalvirex.aqf.bean;

import java.util.Map;

/**
 * Quote-panel values of one stock, keyed by the server field number.
 */
public class StockDetailPanKouBean extends BasicStockBean {

    private Map dataMap;

    public Map getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }
}
