/*
 * Holds the caption texts of one quote-panel row; the setter keeps the caller's list itself, so
 * later changes to that list show here.
 */
package com.jalvirex.aqf.bean;

import java.util.List;

/**
 * The captions of a quote-panel row.
 */
public class TitleItemData {

    private List<String> titleDataList;

    public List<String> getTitleDataList() {
        return titleDataList;
    }

    public void setTitleDataList(List<String> titleDataList) {
        this.titleDataList = titleDataList;
    }
}
