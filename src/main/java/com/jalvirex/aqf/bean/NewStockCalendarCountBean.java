/*
 * Holds the sizes of the IPO calendar lists as ints beside the shared stock fields. A count that
 * was never filled in reads 0, the same as an empty list.
 */
package com.jalvirex.aqf.bean;

/**
 * Counts of the IPO calendar lists.
 */
public class NewStockCalendarCountBean extends BasicStockBean {

    private int totalList;
    private int totalIssueList;
    private int totalRefundment;
    private int totalSubNewStockList;

    public int getTotalList() {
        return totalList;
    }

    public int getTotalIssueList() {
        return totalIssueList;
    }

    public int getTotalRefundment() {
        return totalRefundment;
    }

    public int getTotalSubNewStockList() {
        return totalSubNewStockList;
    }
}
