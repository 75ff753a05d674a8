package com.jalvirex.aqf.bean;

/**
 * One stock of the search history.
 */
public class HistoryBean extends CodeTableBean {
}
