package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of an option-contract quote request.
 */
public class NDOContractDetailPanKouServiceParam extends BasicServiceParameter {
}
