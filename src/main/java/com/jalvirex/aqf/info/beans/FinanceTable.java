/*
 * Holds a finance table as a list of row captions, col1, beside a list of value columns; nothing
 * here checks that each column's col2 has as many entries as col1. Both lists are stored as given,
 * not copied.
 */
package com.jalvirex.aqf.info.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A finance table: row captions and the value columns.
 */
public class FinanceTable implements Serializable {

    private ArrayList<String> col1;
    private ArrayList<FinanceTableCol2Value> valueList;

    public ArrayList<String> getCol1() {
        return col1;
    }

    public void setCol1(ArrayList<String> col1) {
        this.col1 = col1;
    }

    public ArrayList<FinanceTableCol2Value> getValueList() {
        return valueList;
    }

    public void setValueList(ArrayList<FinanceTableCol2Value> valueList) {
        this.valueList = valueList;
    }
}
