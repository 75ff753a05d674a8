/*
 * Loads the option contracts for one underlying and delivery month and hands them to a caller's
 * ICallBack. The caller must first store an NDOTargetContractListServiceParam through
 * setNDOTargetContractTimeListParam. getDataList with NDO_TARGET_CONTRACT_LIST_TYPE then reads
 * code, market, month and ispc from that parameter and starts a Request60002 on the activity given
 * at construction. The response handler delivers either the parsed NDOContractBean list or the
 * error code and text. refreshData(int, …) repeats that load, while the cache and lifecycle hooks
 * do nothing.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.NDOContractBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOTargetContractListServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60002;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期权合约列表
 */
public class NDOTargetContractListServiceImpl extends BasicListService
{
    /**
     * 用户选择合约
     */
    public final static int NDO_TARGET_CONTRACT_LIST_TYPE = 0x00000001;

    private String title = "期权合约时间";

    private List<String> moduleList = null;

    /**
     * Stays null until the setter is called; every load reads it, and a load with no parameter set
     * throws ParamterWrongException.
     */
    protected BasicServiceParameter _param = null;//参数Bean

    /**
     * Activity that runs every request; supplied once at construction.
     */
    protected TKFragmentActivity mActivity = null;

    public NDOTargetContractListServiceImpl(TKFragmentActivity fragmentActivity)
    {
        mActivity = fragmentActivity;
    }

    @Override
    public void getDataList(int type, ICallBack callBack)
    {
        // Only NDO_TARGET_CONTRACT_LIST_TYPE starts a load; any other type returns without ever
        // calling the callback.
        switch (type)
        {
            case NDO_TARGET_CONTRACT_LIST_TYPE:
                loadContractList(callBack);
                break;
        }
    }

    private void loadContractList(final ICallBack callBack)
    {
        // Throws ParamterWrongException if no parameter was set, and ClassCastException if the
        // stored parameter is a different BasicServiceParameter subclass.
        NDOTargetContractListServiceParam ndoParam = (NDOTargetContractListServiceParam)getNDOTargetContractTimeListParam();
        String code = ndoParam.getStockCode();
        String market = ndoParam.getMarket();
        String date = ndoParam.getDeadlineMonth();
        String field = ndoParam.getIspc();

        // Pairs NDOContractBean field names with indexes 0 to 5; the map goes into the request
        // together with NDOContractBean.class.
        Map<String, Object> classMap = new HashMap<String, Object>();
        classMap.put("code", 0);
        classMap.put("executePrice", 1);
        classMap.put("currentPrice", 2);
        classMap.put("changeAmount", 3);
        classMap.put("changeRatio", 4);
        classMap.put("name", 5);
        // The four values are forwarded exactly as read from the parameter, with no check on any
        // of them.
        Parameter param = new Parameter();
        param.addParameter("stock_code", code);
        param.addParameter("market", market);
        param.addParameter("deadlineMonth", date);
        param.addParameter("ispc", field);

        mActivity.startTask(new Request60002(param, new ResponseAction()
        {
            @Override
            protected void onOK(Context context, Bundle bundle)
            {
                // The parsed list is stored in the bundle under the request's class name as key.
                ArrayList<NDOContractBean> result = bundle.getParcelableArrayList("Request60002");
                callBack.successCallBack(result);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle)
            {
                // Server, network and internal failures all forward the bundle's errorCode and
                // errorInfo in the same way.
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
        }, classMap, NDOContractBean.class));
    }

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

    @Override
    public void refreshData(int type, ICallBack uiCallBack)
    {
        // A refresh is simply a fresh load with the same type, going through the same switch.
        getDataList(type, uiCallBack);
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
        // Guard used on every load, so the setter must run before getDataList.
        if (_param == null)
            throw new ParamterWrongException();
        return _param;
    }
}
