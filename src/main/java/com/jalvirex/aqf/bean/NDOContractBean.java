package com.jalvirex.aqf.bean;

/**
 * Quote of one option contract.
 */
public class NDOContractBean extends BasicStockBean {

    private String currentPrice;
    private double changeAmount;
    private double changeRatio;
    private String open;
    private String close;
    private String invisibleFluctuate;
    private String clearing;
    private String expire;
    private String unit;
    private String status;
    private String outVol;
    private String inVol;
    private String averagePrice;
    private String high;
    private String low;
    private String currentVolume;
    private String totalVolume;
    private String amount;
    private String position;
    private String positionDifference;
    private String surplus;
    private String executePrice;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(double changeAmount) {
        this.changeAmount = changeAmount;
    }

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getInvisibleFluctuate() {
        return invisibleFluctuate;
    }

    public void setInvisibleFluctuate(String invisibleFluctuate) {
        this.invisibleFluctuate = invisibleFluctuate;
    }

    public String getClearing() {
        return clearing;
    }

    public void setClearing(String clearing) {
        this.clearing = clearing;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOutVol() {
        return outVol;
    }

    public void setOutVol(String outVol) {
        this.outVol = outVol;
    }

    public String getInVol() {
        return inVol;
    }

    public void setInVol(String inVol) {
        this.inVol = inVol;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(String currentVolume) {
        this.currentVolume = currentVolume;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionDifference() {
        return positionDifference;
    }

    public void setPositionDifference(String positionDifference) {
        this.positionDifference = positionDifference;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getExecutePrice() {
        return executePrice;
    }

    public void setExecutePrice(String executePrice) {
        this.executePrice = executePrice;
    }

}
