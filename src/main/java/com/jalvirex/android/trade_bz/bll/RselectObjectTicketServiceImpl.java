/*
 * Loads the credit account's object-ticket list and passes it to RselectObjectTicketFragment. The
 * fragment creates this service and calls requestObjectTicket. That method builds its parameters
 * from the static TradeLoginServiceImpl.sCreditUserInfo, so a login must have filled that field
 * first. Request303006 then reports back through the anonymous IRequestAction, which either hands
 * the parcelable list to the fragment or shows a toast.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request303006;
import com.jalvirex.android.trade_bz.ui.fragments.RselectObjectTicketFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RselectObjectTicketServiceImpl extends BasicServiceImpl {
    /**
     * Receives the result list; set once in the constructor and read only inside the request
     * callbacks.
     */
    private RselectObjectTicketFragment mFragment;

    public RselectObjectTicketServiceImpl(RselectObjectTicketFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Both lifecycle hooks are empty, so a request already sent still calls back into mFragment
     * after the screen stops.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestObjectTicket() {
        // Six account fields go to the server, each copied from sCreditUserInfo at call time; if
        // that field is null the first getter throws NullPointerException and no request is sent.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sCreditUserInfo.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sCreditUserInfo.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sCreditUserInfo.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sCreditUserInfo.getPassword());

        Request303006 request = new Request303006(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList gObjectTicketBeans = mBundle.getParcelableArrayList("Request303006_result");
                // The list read under "Request303006_result" goes to the fragment as is, with no
                // null or empty check here.
                mFragment.getObjectTicketData(gObjectTicketBeans);
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // On failure only error_info is shown as a toast; the fragment gets no call.
                ToastUtils.toast(context, mBundle.getString("error_info"));
            }
        });
        request.request();
    }
}
