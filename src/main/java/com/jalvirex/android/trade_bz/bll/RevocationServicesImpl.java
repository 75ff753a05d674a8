/*
 * Lists cancellable orders and cancels one. User_id and netfund_code come from the UserInfo
 * singleton rather than the trade login records used by the other services here. On success,
 * execRevocation toasts the returned message, calls requestRevocation to reload the list, and then
 * calls the fragment's reflishAdapter. The list query asks only for page 1 with ten rows.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request407071;
import com.jalvirex.android.trade_bz.requests.Request407072;
import com.jalvirex.android.trade_bz.ui.fragments.RevocationFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  撤单服务类
 */
public class RevocationServicesImpl extends BasicServiceImpl {
    private RevocationFragment mRevocationFragment = null;

    public RevocationServicesImpl(RevocationFragment mFragment) {
        mRevocationFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 查询可撤单列表
     */
    public void requestRevocation() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Paging is fixed at page 1 with 10 rows per page, and this method offers no way to ask
        // for later pages; trade_type is sent empty.
        paramsMap.put("curPage", "1");
        paramsMap.put("numPerPage", "10");
        paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
        paramsMap.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());
        paramsMap.put("trade_type", "");

        Request407071 request = new Request407071(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The key uses a hyphen (Request407071-result), unlike the underscore keys in the
                // other services, and it is read with getSerializable. Both must match what
                // Request407071 writes.
                ArrayList dataList = (ArrayList) data
                        .getSerializable("Request407071-result");
                mRevocationFragment.getStoreData(dataList);
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        // This request is started with the operation number and the same map passed again, unlike
        // the no-argument request() used by execRevocation.
        request.request(407071, paramsMap);
    }

    /**
     * 执行撤单
     */
    public void execRevocation(String entrust_no) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", UserInfo.getUserInstance().getUser_id());
        paramsMap.put("entrust_no", entrust_no);
        paramsMap.put("netfund_code", UserInfo.getUserInstance().getNetfund_code());

        Request407072 request = new Request407072(paramsMap, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                // The success message is a plain string under the hyphenated key
                // Request407072-result and is shown as a toast.
                String msg = data.getString("Request407072-result");
                ToastUtils.toast(context, msg);
                // reflishAdapter is called right after requestRevocation returns; the reloaded
                // list itself reaches the fragment only through getStoreData.
                requestRevocation();
                mRevocationFragment.reflishAdapter();
            }

            @Override
            public void onFailed(Context context, Bundle errorData) {
                String errorInfo = errorData.getString("error_info");
                ToastUtils.toast(context, errorInfo);
            }
        });

        request.request();
    }
}
