package com.jalvirex.aqf.bean.parameter;

public class NDOTargetContractTimeListServiceParam {
}
