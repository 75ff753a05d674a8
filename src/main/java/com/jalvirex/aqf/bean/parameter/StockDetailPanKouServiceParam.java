/*
 * Carries one stock's type and name and the field numbers to request; the numbers go in as
 * Integers and are kept as their decimal text.
 */
package com.jalvirex.aqf.bean.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a quote-panel request: stock and the field numbers wanted.
 */
public class StockDetailPanKouServiceParam extends BasicServiceParameter {

    private String stockType;
    private String stockName;
    /**
     * Starts as an empty list, so a request whose fields were never set still reads a list rather
     * than null.
     */
    private List<String> fieldList = new ArrayList<String>();

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public List<String> getFieldList() {
        return fieldList;
    }

    /**
     * The screens give the field numbers as Integers; the services join them as text.
     */
    public void setFieldList(List<Integer> fieldList) {
        // A new list replaces the old one rather than adding to it, so each call gives the full
        // set; e.g. [1, 31] becomes ["1", "31"], a null element becomes "null", and a null
        // argument throws NullPointerException.
        this.fieldList = new ArrayList<String>();
        for (Integer field : fieldList) {
            this.fieldList.add(String.valueOf(field));
        }
    }
}
