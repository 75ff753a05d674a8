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

    public void setTotalList(int totalList) {
        this.totalList = totalList;
    }

    public int getTotalIssueList() {
        return totalIssueList;
    }

    public void setTotalIssueList(int totalIssueList) {
        this.totalIssueList = totalIssueList;
    }

    public int getTotalRefundment() {
        return totalRefundment;
    }

    public void setTotalRefundment(int totalRefundment) {
        this.totalRefundment = totalRefundment;
    }

    public int getTotalSubNewStockList() {
        return totalSubNewStockList;
    }

    public void setTotalSubNewStockList(int totalSubNewStockList) {
        this.totalSubNewStockList = totalSubNewStockList;
    }

}
