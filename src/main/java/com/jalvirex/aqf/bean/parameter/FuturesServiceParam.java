/*
 * Adds an int type to the inherited page, sort and order settings; left unset it reads 0.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an index-futures ranking page: sort column, order, page, rows and type.
 */
public class FuturesServiceParam extends RankingServiceParam {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
