/*
 * A smaller parameter holder for the info module: service type, stock code and market. Unlike the
 * quote module's BasicServiceParameter, serviceType starts at 0, not -999, so unset and 0 look
 * alike.
 */
package com.jalvirex.aqf.info.beans.parameter;

/**
 * Parameters handed to an information service call.
 */
public class BasicServiceParameter {

    private int serviceType;
    private String stockCode;
    private String market;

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

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
