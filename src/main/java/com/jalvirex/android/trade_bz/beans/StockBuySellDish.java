/*
 * Holds two string lists supplied by callers; each setter keeps the caller's list itself, not a
 * copy, so later changes to that list show through here.
 */
package com.jalvirex.android.trade_bz.beans;

import java.util.ArrayList;

/**
 * 五档买卖盘：价格颜色列表和买卖盘数值列表
 */
public class StockBuySellDish {
    private ArrayList<String> priceColorsList;
    private ArrayList<String> valueBuySale;

    public void setPriceColorsList(ArrayList<String> priceColorsList) {
        this.priceColorsList = priceColorsList;
    }

    public void setValueBuySale(ArrayList<String> valueBuySale) {
        this.valueBuySale = valueBuySale;
    }
}
