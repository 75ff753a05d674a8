/*
 * Requests a QQQH quote list through Request60001_QQQH and passes the parsed QQQHBean list to the
 * caller's callback. getQQQHList is the only member here that issues a request. The caller
 * supplies the Parameter, and getQQQHList adds the "field" entry and the column mapping before
 * starting the task.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.QQQHBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60001_QQQH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QQQHListServiceImpl extends BasicListService {

    public QQQHListServiceImpl(TKFragmentActivity tkFragmentActivity) {

        this.mTkFragmentActivity = tkFragmentActivity;
    }

    @Override
    public void getDataList(int type, ICallBack callBack) {

    }

    @Override
    public void getDataList(BasicServiceParameter basicServiceParamter, ICallBack callBack) {

    }

    @Override
    public void getDataCache(int type, ICallBack callBack) {

    }

    @Override
    public void getDataCache(BasicServiceParameter basicServiceParamter, ICallBack callBack) {

    }

    @Override
    public void refreshData(ICallBack uiCallBack) throws ParamterWrongException {

    }

    @Override
    public void refreshData(int type, ICallBack uiCallBack) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The lock on this instance covers only this body, which adds "field" to the caller's
     * Parameter, so that object keeps the entry after the call.
     */
    public synchronized void getQQQHList(Parameter parameter, final ICallBack callBack) {
        //实体字段与接口返回字段的映射
        final Map map = new HashMap();
        // Positions 0 to 4 line up, in order, with the five colon-separated ids set as "field"
        // below.
        map.put("id" , 0);
        map.put("mtype" , 1);
        map.put("now" , 2);
        map.put("changeValue" , 3);
        map.put("changeRatio" , 4);
        parameter.addParameter("field", "22:55:9:23:24");
        mTkFragmentActivity.startTask(new Request60001_QQQH(parameter, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle bundle) {
                // The parsed list is handed on as is, without being cached.
                ArrayList data = bundle.getParcelableArrayList("Request60001_QQQH");
                callBack.successCallBack(data);
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                // Server errors forward errorCode and errorInfo from the bundle unchanged.
                callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {

            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {

            }
        }, map, QQQHBean.class));
    }
}
