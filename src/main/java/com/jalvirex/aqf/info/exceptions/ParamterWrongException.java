/*
 * Unchecked exception for wrong input parameters in the info package; without arguments it carries
 * a fixed message asking to check the input.
 */
package com.jalvirex.aqf.info.exceptions;

/**
 * 参数错误异常
 * 
 * 
 */
public class ParamterWrongException extends RuntimeException {

	public ParamterWrongException() {
		super("输入参数错误,请检查输入参数");
	}

	public ParamterWrongException(Throwable throwable) {
		super(throwable);
	}

	public ParamterWrongException(String detailMessage) {
		super(detailMessage);
	}

}
