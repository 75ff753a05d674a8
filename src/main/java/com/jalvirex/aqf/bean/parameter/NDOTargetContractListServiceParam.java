/*
 * Adds the expiry month and the call/put choice, ispc, to the basic parameters; both are plain
 * text kept exactly as set, null when unset, with no check of their values.
 */
package com.jalvirex.aqf.bean.parameter;

/**
 * Parameters of the contract list of an option underlying: expiry month and call/put.
 */
public class NDOTargetContractListServiceParam extends BasicServiceParameter {

    private String deadlineMonth;
    private String ispc;

    public String getDeadlineMonth() {
        return deadlineMonth;
    }

    public void setDeadlineMonth(String deadlineMonth) {
        this.deadlineMonth = deadlineMonth;
    }

    public String getIspc() {
        return ispc;
    }

    public void setIspc(String ispc) {
        this.ispc = ispc;
    }
}
