package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of the expiry-month list of an option underlying.
 */
public class NDOTargetContractTimeListServiceParam extends BasicServiceParameter {
}
