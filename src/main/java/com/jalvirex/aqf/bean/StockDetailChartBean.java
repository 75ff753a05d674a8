/*
 * Base chart bean that KLineBean extends: price values as strings, axis limits, volume bars and
 * three lists of scale labels. The fields are protected so that KLineBean.clone can copy the
 * lists, and the lists start as empty ArrayLists.
 */
package com.jalvirex.aqf.bean;

import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data of one stock: the last values, the axis ranges and labels, and the volume bars.
 */
public class StockDetailChartBean extends BasicStockBean {

    /**
     * Prices, volume and the axis limits are strings and stay null until they are set.
     */
    protected String nowPrice;
    protected String averagePrice;
    protected String date;
    protected String volume;
    protected String yesterday;
    protected String YMaxPrice;
    protected String YMinPrice;
    protected String YMaxTurnover;
    protected String YMinTurnover;
    /**
     * Getters return these lists themselves, so adding labels through getLeftScale changes this
     * bean. setTurnovers stores the caller's list, and a null there makes KLineBean.clone throw.
     */
    protected List<Histogram.HistogramBean> turnovers = new ArrayList<>();
    protected List<String> leftScale = new ArrayList<>();
    /**
     * Has no setter and is not copied by KLineBean.clone, so a clone shares this list with the
     * original.
     */
    protected List<String> rightScale = new ArrayList<>();
    protected List<String> bottomScale = new ArrayList<>();

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVolume() {
        return volume;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public String getYMaxPrice() {
        return YMaxPrice;
    }

    public void setYMaxPrice(String YMaxPrice) {
        this.YMaxPrice = YMaxPrice;
    }

    public String getYMinPrice() {
        return YMinPrice;
    }

    public void setYMinPrice(String YMinPrice) {
        this.YMinPrice = YMinPrice;
    }

    public String getYMaxTurnover() {
        return YMaxTurnover;
    }

    public void setYMaxTurnover(String YMaxTurnover) {
        this.YMaxTurnover = YMaxTurnover;
    }

    public void setYMinTurnover(String YMinTurnover) {
        this.YMinTurnover = YMinTurnover;
    }

    public List<Histogram.HistogramBean> getTurnovers() {
        return turnovers;
    }

    public void setTurnovers(List<Histogram.HistogramBean> turnovers) {
        this.turnovers = turnovers;
    }

    public List<String> getLeftScale() {
        return leftScale;
    }

    public List<String> getRightScale() {
        return rightScale;
    }

    public List<String> getBottomScale() {
        return bottomScale;
    }
}
