/*
 * A mutable holder of every value any service request may need; each subclass adds the fields of
 * one request kind, and a caller sets only what its request uses, leaving the rest at null or 0.
 * Nothing here checks or links the values, so the same stock can sit in stockCode/stockMarket, in
 * code/market or in codeMarket, and setting one leaves the others unchanged.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters handed to a service call; serviceType -999 means unset.
 */
public class BasicServiceParameter {

    /**
     * Starting at -999 rather than 0 lets a real type number 0 be told apart from no type at all.
     */
    private int serviceType = -999;
    private String stockCode;
    private String stockMarket;
    private String code;
    private String market;
    private String codeMarket;
    private String id;
    /**
     * Counts are kept as text, so they pass through exactly as set, with no numeric check.
     */
    private String count;
    private String lastCount;
    private String securityID;
    private String warnType;
    private String warnValue;
    /**
     * latitudeNums and longitudeNums are ints that read 0 when never set.
     */
    private int latitudeNums;
    private int longitudeNums;

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockMarket() {
        return stockMarket;
    }

    public void setStockMarket(String stockMarket) {
        this.stockMarket = stockMarket;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCodeMarket() {
        return codeMarket;
    }

    public void setCodeMarket(String codeMarket) {
        this.codeMarket = codeMarket;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLastCount() {
        return lastCount;
    }

    public void setLastCount(String lastCount) {
        this.lastCount = lastCount;
    }

    public String getSecurityID() {
        return securityID;
    }

    public void setSecurityID(String securityID) {
        this.securityID = securityID;
    }

    public String getWarnType() {
        return warnType;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    public String getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(String warnValue) {
        this.warnValue = warnValue;
    }

    public int getLatitudeNums() {
        return latitudeNums;
    }

    public void setLatitudeNums(int latitudeNums) {
        this.latitudeNums = latitudeNums;
    }

    public int getLongitudeNums() {
        return longitudeNums;
    }

    public void setLongitudeNums(int longitudeNums) {
        this.longitudeNums = longitudeNums;
    }
}
