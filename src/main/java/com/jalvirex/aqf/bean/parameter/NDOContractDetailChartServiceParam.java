package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an option-contract chart request.
 */
public class NDOContractDetailChartServiceParam extends StockDetailChartServiceParam {
}
