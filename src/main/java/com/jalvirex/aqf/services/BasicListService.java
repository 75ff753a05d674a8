/*
 * Declares the contract of a list service: fetch a list by a type number or by a parameter bean,
 * read the cached copy the same two ways, and refresh. Every result arrives through the ICallBack,
 * never as a return value.
 */
package com.jalvirex.aqf.services;

import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;

/**
 * Base of the list services: a list is fetched by its type (a static int of the service) or by
 * a parameter bean (page, sort, order), read from the list cache, and refreshed on the timer.
 */
public abstract class BasicListService extends BasicQuntationService {

    public abstract void getDataList(int serviceType, ICallBack callBack);

    public abstract void getDataList(BasicServiceParameter param, ICallBack callBack);

    public abstract void getDataCache(int serviceType, ICallBack callBack);

    public abstract void getDataCache(BasicServiceParameter param, ICallBack callBack);

    public abstract void refreshData(ICallBack uiCallBack) throws ParamterWrongException;

    public abstract void refreshData(int serviceType, ICallBack uiCallBack);
}
