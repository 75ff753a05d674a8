/*
 * Extends the chart data with everything a K-line screen plots: dates, candles, four moving
 * averages and the indicator series. The list fields start as empty ArrayLists. Every indicator
 * array starts null until its setter runs, so readers must check the arrays for null. clone
 * returns a copy whose copied lists can be added to or trimmed without touching this bean.
 */
package com.jalvirex.aqf.bean;

import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;
import java.util.ArrayList;
import java.util.List;

/**
 * K-line data: candles, moving averages, volume bars and the indicator series (MACD, KDJ, RSI, WR, OBV, DMI, BOLL). same is "true" when the last candle is of today.
 */
public class KLineBean extends StockDetailChartBean implements Cloneable {

    /**
     * Declared as an ArrayList rather than a List, so setDates accepts only that type.
     */
    private ArrayList<String> dates = new ArrayList<>();
    /**
     * This list has no setter here. Adding to the list that getCandleLineDataList returns changes
     * this bean directly.
     */
    private List<CandleLine.CandleLineBean> candleLineDataList = new ArrayList<>();
    /**
     * Each moving-average period has its own list of strings. A setter stores the caller's list
     * object itself, so later changes to that list show up here.
     */
    private List<String> ma5DataList = new ArrayList<>();
    private List<String> ma10DataList = new ArrayList<>();
    private List<String> ma20DataList = new ArrayList<>();
    private List<String> ma60DataList = new ArrayList<>();
    /**
     * clone does not copy this list, so a copy and this bean share it.
     */
    private List<Histogram.HistogramBean> macdTurnoversList = new ArrayList<>();
    /**
     * Each indicator series is a String[] held by reference. A setter stores the caller's array
     * and clone shares it, so writing one element affects every bean that holds the array.
     */
    private String[] DIF;
    private String[] EMA;
    private String[] MACD;
    private String[] K;
    private String[] D;
    private String[] J;
    private String[] rsi6;
    private String[] rsi12;
    private String[] rsi24;
    private String[] wr;
    private String[] obv;
    private String[] pdi;
    private String[] mdi;
    private String[] adx;
    private String[] adxr;
    private String[] up;
    private String[] middle;
    private String[] down;
    /**
     * Starts as an empty string, not null, so comparing isSame() with a constant cannot throw
     * unless setSame(null) has been called.
     */
    private String same = "";

    public ArrayList<String> getDates() {
        return dates;
    }

    public void setDates(ArrayList<String> dates) {
        this.dates = dates;
    }

    public List<CandleLine.CandleLineBean> getCandleLineDataList() {
        return candleLineDataList;
    }

    public List<String> getMa5DataList() {
        return ma5DataList;
    }

    public void setMa5DataList(List<String> ma5DataList) {
        this.ma5DataList = ma5DataList;
    }

    public List<String> getMa10DataList() {
        return ma10DataList;
    }

    public void setMa10DataList(List<String> ma10DataList) {
        this.ma10DataList = ma10DataList;
    }

    public List<String> getMa20DataList() {
        return ma20DataList;
    }

    public void setMa20DataList(List<String> ma20DataList) {
        this.ma20DataList = ma20DataList;
    }

    public List<String> getMa60DataList() {
        return ma60DataList;
    }

    public void setMa60DataList(List<String> ma60DataList) {
        this.ma60DataList = ma60DataList;
    }

    public void setMacdTurnoversList(List<Histogram.HistogramBean> macdTurnoversList) {
        this.macdTurnoversList = macdTurnoversList;
    }

    public String[] getDIF() {
        return DIF;
    }

    public void setDIF(String[] DIF) {
        this.DIF = DIF;
    }

    public String[] getEMA() {
        return EMA;
    }

    public void setEMA(String[] EMA) {
        this.EMA = EMA;
    }

    public String[] getMACD() {
        return MACD;
    }

    public void setMACD(String[] MACD) {
        this.MACD = MACD;
    }

    public String[] getK() {
        return K;
    }

    public void setK(String[] K) {
        this.K = K;
    }

    public String[] getD() {
        return D;
    }

    public void setD(String[] D) {
        this.D = D;
    }

    public String[] getJ() {
        return J;
    }

    public void setJ(String[] J) {
        this.J = J;
    }

    public String[] getRsi6() {
        return rsi6;
    }

    public void setRsi6(String[] rsi6) {
        this.rsi6 = rsi6;
    }

    public String[] getRsi12() {
        return rsi12;
    }

    public void setRsi12(String[] rsi12) {
        this.rsi12 = rsi12;
    }

    public String[] getRsi24() {
        return rsi24;
    }

    public void setRsi24(String[] rsi24) {
        this.rsi24 = rsi24;
    }

    public String[] getWr() {
        return wr;
    }

    public void setWr(String[] wr) {
        this.wr = wr;
    }

    public String[] getObv() {
        return obv;
    }

    public void setObv(String[] obv) {
        this.obv = obv;
    }

    public String[] getPdi() {
        return pdi;
    }

    public void setPdi(String[] pdi) {
        this.pdi = pdi;
    }

    public String[] getMdi() {
        return mdi;
    }

    public void setMdi(String[] mdi) {
        this.mdi = mdi;
    }

    public String[] getAdx() {
        return adx;
    }

    public void setAdx(String[] adx) {
        this.adx = adx;
    }

    public String[] getAdxr() {
        return adxr;
    }

    public void setAdxr(String[] adxr) {
        this.adxr = adxr;
    }

    public String[] getUp() {
        return up;
    }

    public void setUp(String[] up) {
        this.up = up;
    }

    public String[] getMiddle() {
        return middle;
    }

    public void setMiddle(String[] middle) {
        this.middle = middle;
    }

    public String[] getDown() {
        return down;
    }

    public void setDown(String[] down) {
        this.down = down;
    }

    /**
     * Returns the stored string, not a boolean, so a caller must compare its text.
     */
    public String isSame() {
        return same;
    }

    public void setSame(String same) {
        this.same = same;
    }

    /**
     * Copies the lists, so that the copy can be changed without changing this bean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, including the inherited ones. Object.clone
        // allows this because KLineBean implements Cloneable. The lines below then give the copy
        // its own list objects.
        KLineBean copy = (KLineBean) super.clone();
        // new ArrayList<>(list) copies only the element references, so a candle or bar changed
        // through one bean changes in both. If a list is null this throws NullPointerException,
        // for example after setMa5DataList(null).
        copy.dates = new ArrayList<>(dates);
        copy.candleLineDataList = new ArrayList<>(candleLineDataList);
        copy.ma5DataList = new ArrayList<>(ma5DataList);
        copy.ma10DataList = new ArrayList<>(ma10DataList);
        copy.ma20DataList = new ArrayList<>(ma20DataList);
        copy.ma60DataList = new ArrayList<>(ma60DataList);
        // The inherited turnovers, leftScale and bottomScale lists are copied too. rightScale is
        // not, so the copy shares that list with this bean.
        copy.turnovers = new ArrayList<>(turnovers);
        copy.leftScale = new ArrayList<>(leftScale);
        copy.bottomScale = new ArrayList<>(bottomScale);
        return copy;
    }
}
