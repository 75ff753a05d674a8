package com.jalvirex.android.trade_bz.others;

/**
 * <p>
 * 〈方法返回对象〉
 */
public class ResultInfo {

}
