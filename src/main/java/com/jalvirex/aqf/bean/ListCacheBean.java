package com.jalvirex.aqf.bean;

/**
 * One row of a market list as kept in the list cache table: the stock and up to four shown values.
 */
public class ListCacheBean extends BasicStockBean {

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

    public void setCacheCol1(String cacheCol1) {
        this.cacheCol1 = cacheCol1;
    }

    public String getCacheCol2() {
        return cacheCol2;
    }

    public void setCacheCol2(String cacheCol2) {
        this.cacheCol2 = cacheCol2;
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

    public void setCacheCol4(String cacheCol4) {
        this.cacheCol4 = cacheCol4;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
