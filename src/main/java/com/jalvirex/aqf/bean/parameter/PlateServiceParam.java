package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of a sector ranking page: sort column, order, page and rows.
 */
public class PlateServiceParam extends RankingServiceParam {
}
