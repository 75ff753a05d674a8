package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an IPO detail request: code and market.
 */
public class NewStockCalendarParam extends BasicServiceParameter {
}
