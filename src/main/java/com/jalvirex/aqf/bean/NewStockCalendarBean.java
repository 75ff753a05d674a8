/*
 * Holds one IPO calendar entry on top of the shared stock fields: subscription details, ballot
 * results, listing and issue figures, the refund date and company text. Every value is a string as
 * received, so dates and amounts need parsing before they are compared or summed.
 */
package com.jalvirex.aqf.bean;

/**
 * One new stock of the IPO calendar.
 */
public class NewStockCalendarBean extends BasicStockBean {

    private String subscribeCode;
    private String subscribeDate;
    private String applyMaxOnline;
    private String ballotDate;
    private String ballotRate;
    private String ballotNum;
    private String listDate;
    private String issuePrice;
    private String issueVol;
    private String dilutedPeRatio;
    private String refundmentDate;
    private String sharesOnline;
    private String subscribeMaxMoney;
    private String briefIntroText;
    private String businessMajor;
    /**
     * The only field in this class with a setter, so it is the one value callers can change after
     * construction. ListCacheBean uses the same name for its third column.
     */
    private String cacheCol3;

    public String getSubscribeCode() {
        return subscribeCode;
    }

    public String getSubscribeDate() {
        return subscribeDate;
    }

    public String getApplyMaxOnline() {
        return applyMaxOnline;
    }

    public String getBallotDate() {
        return ballotDate;
    }

    public String getBallotRate() {
        return ballotRate;
    }

    public String getBallotNum() {
        return ballotNum;
    }

    public String getListDate() {
        return listDate;
    }

    public String getIssuePrice() {
        return issuePrice;
    }

    public String getIssueVol() {
        return issueVol;
    }

    public String getDilutedPeRatio() {
        return dilutedPeRatio;
    }

    public String getRefundmentDate() {
        return refundmentDate;
    }

    public String getSharesOnline() {
        return sharesOnline;
    }

    public String getSubscribeMaxMoney() {
        return subscribeMaxMoney;
    }

    public String getBriefIntroText() {
        return briefIntroText;
    }

    public String getBusinessMajor() {
        return businessMajor;
    }

    public String getCacheCol3() {
        return cacheCol3;
    }

    public void setCacheCol3(String cacheCol3) {
        this.cacheCol3 = cacheCol3;
    }
}
