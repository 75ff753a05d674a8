package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an HK Connect ranking page: sort column, order, page and rows.
 */
public class GGTServiceParam extends RankingServiceParam {
}
