/*
 * Adds the pinyin abbreviation to the shared stock fields. HistoryBean extends this class and adds
 * no fields.
 */
package com.jalvirex.aqf.bean;

/**
 * One stock of the code table: code, name, market, type and its pinyin abbreviation.
 */
public class CodeTableBean extends BasicStockBean {

    private String abbreviation;

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
