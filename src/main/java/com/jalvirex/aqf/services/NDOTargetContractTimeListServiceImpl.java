/*
 * Fetches the available contract months for one option underlying and passes them to a caller's
 * ICallBack. The caller must first store an NDOTargetContractTimeListServiceParam with
 * setNDOTargetContractTimeListParam. getDataList with NDO_TARGET_CONTRACT_TIME_LIST_TYPE then
 * takes the stock code and market from that parameter and starts a Request60009 on the activity
 * given at construction. The response handler returns either the NDOTargetContractTimeBean list or
 * the error code and text. Every other override here is empty.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.NDOTargetContractTimeBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractTimeListServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60009;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NDOTargetContractTimeListServiceImpl extends BasicListService
{
    /**
     * 选择合约时间
     */
    public final static int NDO_TARGET_CONTRACT_TIME_LIST_TYPE = 0x00000001;

    private String title = "期权合约时间";

    private List<String> moduleList = null;

    protected BasicServiceParameter _param = null;//参数Bean

    protected TKFragmentActivity mActivity = null;

    public NDOTargetContractTimeListServiceImpl(TKFragmentActivity fragmentActivity)
    {
        mActivity = fragmentActivity;
    }

    @Override
    public void getDataList(int type, ICallBack callBack)
    {
        // Only NDO_TARGET_CONTRACT_TIME_LIST_TYPE loads; any other type returns silently and the
        // callback is never invoked.
        switch (type)
        {
            case NDO_TARGET_CONTRACT_TIME_LIST_TYPE:
                loadContractTimes(callBack);
                break;
        }
    }

    private void loadContractTimes(final ICallBack callBack)
    {
        // Throws ParamterWrongException if no parameter was stored, and ClassCastException if it
        // is another BasicServiceParameter subclass.
        NDOTargetContractTimeListServiceParam ndoParam = (NDOTargetContractTimeListServiceParam)getNDOTargetContractTimeListParam();
        String code = ndoParam.getStockCode();
        String market = ndoParam.getMarket();
        // Only two bean fields are mapped, month at index 0 and day at index 1; the map goes into
        // the request with NDOTargetContractTimeBean.class.
        Map<String, Object> classMap = new HashMap<String, Object>();
        classMap.put("month", 0);// 日期
        classMap.put("day", 1);// 合约交割日
        Parameter param = new Parameter();
        param.addParameter("stock_code", code);
        param.addParameter("market", market);
        // The field list is fixed here and does not come from the parameter object.
        param.addParameter("field", "34:35:2:3:1:39");

        mActivity.startTask(new Request60009(param, new ResponseAction()
        {
            @Override
            protected void onOK(Context context, Bundle bundle)
            {
                // The result list is read from the bundle under the request's class name.
                ArrayList<NDOTargetContractTimeBean> result = bundle.getParcelableArrayList("Request60009");
                callBack.successCallBack(result);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle)
            {
                // Each of the three failure paths forwards the bundle's errorCode and errorInfo
                // unchanged.
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }
        }, classMap, NDOTargetContractTimeBean.class));
    }

    /**
     * Does nothing; only getDataList(int, ICallBack) issues a request.
     */
    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack callBack)
    {

    }

    @Override
    public void getDataCache(int type, ICallBack callBack)
    {

    }

    @Override
    public void getDataCache(BasicServiceParameter parameter, ICallBack callBack)
    {

    }

    @Override
    public void refreshData(ICallBack uiCallBack)
    {

    }

    /**
     * Does nothing, so a reload has to go through getDataList directly.
     */
    @Override
    public void refreshData(int type, ICallBack uiCallBack)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onStop()
    {

    }

    /**
     * 设置参数
     */
    public void setNDOTargetContractTimeListParam(BasicServiceParameter parameter)
    {
        // Throws ParamterWrongException when VerifyUtils.isNull reports the argument as null; the
        // field is assigned before this check.
        _param = parameter;
        if (VerifyUtils.isNull(_param))
            throw new ParamterWrongException();
    }

    /**
     * 获得参数
     */
    public BasicServiceParameter getNDOTargetContractTimeListParam()
    {
        // Guard hit on every load, so the setter must be called before getDataList.
        if (_param == null)
            throw new ParamterWrongException();
        return _param;
    }
}
