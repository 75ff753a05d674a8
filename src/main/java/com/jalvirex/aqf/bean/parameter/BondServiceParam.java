package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a bond ranking page: sort column, order, page and rows.
 */
public class BondServiceParam extends RankingServiceParam {
}
