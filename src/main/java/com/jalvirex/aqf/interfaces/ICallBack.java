/*
 * A call reports through one of these two methods; the success result is untyped and must be cast
 * by the caller.
 */
package com.jalvirex.aqf.interfaces;

/**
 * Result of a service call: the data on success, or the error number and text.
 */
public interface ICallBack {

    void successCallBack(Object result);

    void failCallBack(String errorNo, String errorInfo);
}
