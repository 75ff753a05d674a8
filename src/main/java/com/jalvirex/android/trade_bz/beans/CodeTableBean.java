/*
 * Five private String fields with no accessors or initialisers, so each starts null.
 */
package com.jalvirex.android.trade_bz.beans;

/**
 * 行情模块搜索（60101）返回的一行代码表数据，字段名即JSON键名
 */
public class CodeTableBean {
    private String code;
    private String name;
    private String market;
    private String stockType;
    private String isAddOptional;
}
