/*
 * Adds one stored service parameter to the quotation service base, plus two abstract getDataList
 * forms that subclasses implement to fetch data with or without passing a parameter.
 */
package com.jalvirex.aqf.services;

import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.utils.VerifyUtils;

/**
 * Services that use getDetailParam setDetailParam ,defined in this class(and
 * it's subclass should NOT override getDetailParam,setDetailParam)
 */
public abstract class BasicDetailService extends BasicQuntationService {

    protected BasicServiceParameter _param = null;

    public abstract void getDataList(ICallBack callBack);

    public abstract void getDataList(BasicServiceParameter serviceParam,
                                     ICallBack callBack);

    public void setDetailParam(BasicServiceParameter serviceParam) {
        // The field is assigned before the check, so a rejected value still overwrites the
        // previous parameter.
        _param = serviceParam;

        if (VerifyUtils.isNull(_param)) {
            throw new ParamterWrongException();
        }
    }

    public BasicServiceParameter getDetailParam() {
        // Throws until a parameter has been set, so setDetailParam must be called before this.
        if (_param == null)
            throw new ParamterWrongException();

        return _param;
    }

}
