package com.jalvirex.aqf.info.beans;

/**
 * One news, notice or research item of a stock; the fields are those of
 * {@link com.jalvirex.aqf.bean.InfoBean}.
 */
public class InfoBean extends com.jalvirex.aqf.bean.InfoBean {
}
