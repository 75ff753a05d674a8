package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of the order-book and tick requests of one stock.
 */
public class HandicapDetailsParam extends BasicServiceParameter {
}
