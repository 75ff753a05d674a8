/*
 * Shared paging and sorting settings that every ranking bean inherits; a new instance asks for the
 * first page of 20 rows, with sortBy and order both 0.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a ranking page: sort column, order, page (first page 1) and rows (20 unless
 * set). The ranking pages' parameter beans extend it.
 */
public class RankingServiceParam extends BasicServiceParameter {

    private int sortBy;
    private int order;
    /**
     * Counting starts at 1, so page 3 with 20 rows covers rows 41 to 60.
     */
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
