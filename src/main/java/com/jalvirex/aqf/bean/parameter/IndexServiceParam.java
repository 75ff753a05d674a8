package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an index ranking page: sort column, order, page and rows.
 */
public class IndexServiceParam extends RankingServiceParam {
}
