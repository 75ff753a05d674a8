/*
 * Holds one cached market-list row: the shared stock fields, four display columns and the update
 * date and time, all as strings.
 */
package com.jalvirex.aqf.bean;

/**
 * One row of a market list as kept in the list cache table: the stock and up to four shown values.
 */
public class ListCacheBean extends BasicStockBean {

    /**
     * Only cacheCol3 has a setter here. The other columns can only be read through this class.
     */
    private String cacheCol1;
    private String cacheCol2;
    private String cacheCol3;
    private String cacheCol4;
    private String selectType;
    private String groupIndex;
    private String updateDate;
    private String updateTime;

    public String getCacheCol1() {
        return cacheCol1;
    }

    public String getCacheCol2() {
        return cacheCol2;
    }

    public String getCacheCol3() {
        return cacheCol3;
    }

    public void setCacheCol3(String cacheCol3) {
        this.cacheCol3 = cacheCol3;
    }

    public String getCacheCol4() {
        return cacheCol4;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
