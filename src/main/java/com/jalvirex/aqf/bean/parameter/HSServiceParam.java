/*
 * Adds a sector code to the inherited page, sort and order settings; it stays null when never set.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a Shanghai/Shenzhen ranking page: sort column, order, page and rows, sector code.
 */
public class HSServiceParam extends RankingServiceParam {

    private String plateCode;

    public String getPlateCode() {
        return plateCode;
    }

    public void setPlateCode(String plateCode) {
        this.plateCode = plateCode;
    }
}
