/*
 * Stores one watch-list entry: the shared stock fields, the last quote as doubles, and for each
 * entry a sort position, isSuspend value, click count and user id.
 */
package com.jalvirex.aqf.bean;

/**
 * One watch-list stock with its last quote, as kept in the watch-list table.
 */
public class OptionalBean extends BasicStockBean {

    /**
     * Quote values are doubles that default to 0.0, so a stock with no quote yet looks the same as
     * one quoted at zero.
     */
    private double now;
    private double changeRatio;
    private double changeValue;
    private double open;
    private double totalValue;
    private int sort;
    /**
     * An int rather than a boolean, so callers compare it with a number.
     */
    private int isSuspend;
    /**
     * Starts at 0 and changes only through setClickedCount. Nothing in this class increments it.
     */
    private int clickedCount;
    private String userId;
    private String marketCodeName;

    public double getNow() {
        return now;
    }

    public void setNow(double now) {
        this.now = now;
    }

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

    public double getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(double changeValue) {
        this.changeValue = changeValue;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIsSuspend() {
        return isSuspend;
    }

    public void setIsSuspend(int isSuspend) {
        this.isSuspend = isSuspend;
    }

    public int getClickedCount() {
        return clickedCount;
    }

    public void setClickedCount(int clickedCount) {
        this.clickedCount = clickedCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMarketCodeName() {
        return marketCodeName;
    }
}
