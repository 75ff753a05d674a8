/*
 * Holds a company's profile figures, all as text, on top of the basic stock fields. Only
 * issue_price has a setter; the other fields have getters alone, so they stay null unless written
 * by reflection, as BeanUtils.setField does for private fields by name.
 */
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

    public String getCompany_text() {
        return company_text;
    }

    public String getBusinessMajor() {
        return businessMajor;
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

    public String getList_date() {
        return list_date;
    }

    public String getOnelevel_name() {
        return onelevel_name;
    }

    public String getState() {
        return state;
    }
}
