/*
 * Holds one value column of a finance table: its cell texts in col2 and its report period in
 * tableSeason, both stored as given; Serializable so a whole FinanceTable can be serialized.
 */
package com.jalvirex.aqf.info.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One value column of a finance table with its report period.
 */
public class FinanceTableCol2Value implements Serializable {

    private ArrayList<String> col2;
    private String tableSeason;

    public ArrayList<String> getCol2() {
        return col2;
    }

    public void setCol2(ArrayList<String> col2) {
        this.col2 = col2;
    }

    public String getTableSeason() {
        return tableSeason;
    }

    public void setTableSeason(String tableSeason) {
        this.tableSeason = tableSeason;
    }
}
