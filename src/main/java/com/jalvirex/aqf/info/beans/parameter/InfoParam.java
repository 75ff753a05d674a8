/*
 * Adds catalog id, query flag, paging, item id and a cache flag to the info parameters. curPage
 * and pageSize start at 0, not at 1 and 20 as in RankingServiceParam, so a paged request must set
 * both; queryFlag likewise reads 0 when unset.
 */
package com.jalvirex.aqf.info.beans.parameter;

/**
 * Parameters of a news / notice / report / F10 request.
 */
public class InfoParam extends BasicServiceParameter {

    private String catalogId;
    private int queryFlag;
    private int curPage;
    private int pageSize;
    private String id;
    private boolean isNeedCach;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNeedCach(boolean isNeedCach) {
        this.isNeedCach = isNeedCach;
    }
}
