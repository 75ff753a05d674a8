package com.jalvirex.aqf.info.beans;

/**
 * Base of the info module's stock beans: {@link com.jalvirex.aqf.bean.BasicStockBean} (name,
 * code, market and stock type, of which a Parcel gets the four).
 */
public class BasicStockBean extends com.jalvirex.aqf.bean.BasicStockBean {
}
