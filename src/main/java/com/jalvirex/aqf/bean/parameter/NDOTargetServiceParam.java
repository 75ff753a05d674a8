/*
 * Adds a text type to the inherited ranking settings; unlike the int type of FuturesServiceParam,
 * it is null when unset.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an option-underlying ranking page: sort column, order, page, rows and type.
 */
public class NDOTargetServiceParam extends RankingServiceParam {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
