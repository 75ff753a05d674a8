/*
 * Unchecked exception in the info package signalling that a record already exists and the
 * operation cannot run; two constructors can wrap a cause.
 */
package com.jalvirex.aqf.info.exceptions;

/**
 * 记录已存在异常
 *
 *
 */
public class RecordAlreadyExistException extends RuntimeException {

	public RecordAlreadyExistException() {
		super("记录已存在,无法执行异常");
	}

	public RecordAlreadyExistException(Throwable throwable) {
		super(throwable);
	}

	public RecordAlreadyExistException(String detailMessage, Throwable throwable) {
		super("记录已存在,无法执行异常", throwable);
	}

}
