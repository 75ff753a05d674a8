package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an index ranking page: sort column, order, page and rows.
 */
public class IndexServiceParam extends BasicServiceParameter {

    private int sortBy;
    private int order;
    private int curPage = 1;
    private int rowOfPage = 20;

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getRowOfPage() {
        return rowOfPage;
    }

    public void setRowOfPage(int rowOfPage) {
        this.rowOfPage = rowOfPage;
    }
}
