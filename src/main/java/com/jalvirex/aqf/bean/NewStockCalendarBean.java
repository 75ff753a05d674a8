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
    private String cacheCol3;

    public String getSubscribeCode() {
        return subscribeCode;
    }

    public void setSubscribeCode(String subscribeCode) {
        this.subscribeCode = subscribeCode;
    }

    public String getSubscribeDate() {
        return subscribeDate;
    }

    public void setSubscribeDate(String subscribeDate) {
        this.subscribeDate = subscribeDate;
    }

    public String getApplyMaxOnline() {
        return applyMaxOnline;
    }

    public void setApplyMaxOnline(String applyMaxOnline) {
        this.applyMaxOnline = applyMaxOnline;
    }

    public String getBallotDate() {
        return ballotDate;
    }

    public void setBallotDate(String ballotDate) {
        this.ballotDate = ballotDate;
    }

    public String getBallotRate() {
        return ballotRate;
    }

    public void setBallotRate(String ballotRate) {
        this.ballotRate = ballotRate;
    }

    public String getBallotNum() {
        return ballotNum;
    }

    public void setBallotNum(String ballotNum) {
        this.ballotNum = ballotNum;
    }

    public String getListDate() {
        return listDate;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public String getIssuePrice() {
        return issuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        this.issuePrice = issuePrice;
    }

    public String getIssueVol() {
        return issueVol;
    }

    public void setIssueVol(String issueVol) {
        this.issueVol = issueVol;
    }

    public String getDilutedPeRatio() {
        return dilutedPeRatio;
    }

    public void setDilutedPeRatio(String dilutedPeRatio) {
        this.dilutedPeRatio = dilutedPeRatio;
    }

    public String getRefundmentDate() {
        return refundmentDate;
    }

    public void setRefundmentDate(String refundmentDate) {
        this.refundmentDate = refundmentDate;
    }

    public String getSharesOnline() {
        return sharesOnline;
    }

    public void setSharesOnline(String sharesOnline) {
        this.sharesOnline = sharesOnline;
    }

    public String getSubscribeMaxMoney() {
        return subscribeMaxMoney;
    }

    public void setSubscribeMaxMoney(String subscribeMaxMoney) {
        this.subscribeMaxMoney = subscribeMaxMoney;
    }

    public String getBriefIntroText() {
        return briefIntroText;
    }

    public void setBriefIntroText(String briefIntroText) {
        this.briefIntroText = briefIntroText;
    }

    public String getBusinessMajor() {
        return businessMajor;
    }

    public void setBusinessMajor(String businessMajor) {
        this.businessMajor = businessMajor;
    }

    public String getCacheCol3() {
        return cacheCol3;
    }

    public void setCacheCol3(String cacheCol3) {
        this.cacheCol3 = cacheCol3;
    }

}
