package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a new-stock ranking page: sort column, order, page and rows.
 */
public class NewStockServiceParam extends RankingServiceParam {
}
