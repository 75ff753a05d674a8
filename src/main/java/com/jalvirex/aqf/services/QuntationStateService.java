/*
 * Requests a status row through Request29999 and hands the parsed QuntationStateBean list to the
 * caller's callback. Nothing is polled: onResume and onStop do nothing, so each status read is one
 * explicit call to getQutationTime.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request29999;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情状态
 */
public class QuntationStateService extends BasicQuntationService {

    public QuntationStateService(TKFragmentActivity basicActivity) {
        mTkFragmentActivity = basicActivity;
    }

    /**
     * No timer is started; status is fetched only on demand.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Sends an empty Parameter. The map assigns the names to response columns 0 to 5. Errors are
     * reported through failCallBack.
     */
    public final void getQutationTime(final ICallBack callBack) {
        Parameter parameter = new Parameter();

        // Keys are bean field names and values are zero-based response columns, so the mapping
        // must follow the column order of the reply.
        Map<String, Integer> paramMap = new HashMap();
        paramMap.put("stockAmount", 0);
        paramMap.put("quntationTime", 1);
        paramMap.put("trancMachineTime", 2);
        paramMap.put("llDBFTime", 3);
        paramMap.put("llHQServerTime", 4);
        paramMap.put("llGGTTime", 5);

        mTkFragmentActivity.startTask(new Request29999(parameter, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle data) {
                // The list is read under the key "Request29999".
                ArrayList<QuntationStateBean> bankBean = data.getParcelableArrayList("Request29999");
                callBack.successCallBack(bankBean);
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            // Network and internal failures read the same errorCode and errorInfo keys as server
            // errors, so the caller handles all three through one failure path.
            @Override
            protected void onNetError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }
        }, paramMap, QuntationStateBean.class));
    }
}
