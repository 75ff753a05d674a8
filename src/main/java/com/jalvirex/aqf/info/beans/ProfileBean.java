package com.jalvirex.aqf.info.beans;

/**
 * Company profile of a stock.
 */
public class ProfileBean extends BasicStockBean {

    private String company_name;
    private String company_text;
    private String businessMajor;
    private String issue_price;
    private String issuevol;
    private String list_date;
    private String onelevel_name;
    private String state;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_text() {
        return company_text;
    }

    public void setCompany_text(String company_text) {
        this.company_text = company_text;
    }

    public String getBusinessMajor() {
        return businessMajor;
    }

    public void setBusinessMajor(String businessMajor) {
        this.businessMajor = businessMajor;
    }

    public String getIssue_price() {
        return issue_price;
    }

    public void setIssue_price(String issue_price) {
        this.issue_price = issue_price;
    }

    public String getIssuevol() {
        return issuevol;
    }

    public void setIssuevol(String issuevol) {
        this.issuevol = issuevol;
    }

    public String getList_date() {
        return list_date;
    }

    public void setList_date(String list_date) {
        this.list_date = list_date;
    }

    public String getOnelevel_name() {
        return onelevel_name;
    }

    public void setOnelevel_name(String onelevel_name) {
        this.onelevel_name = onelevel_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
