/*
 * Loads today's fund-flow records for the normal account and shows them in ToadyMoneyFragment.
 * Unlike the credit-account services, requestTodayMoney takes its six account fields from
 * TradeLoginServiceImpl.sNormalUserInfo_shen, so that static field must be filled by login first.
 * Request301516 then calls the anonymous IRequestAction. On success the list goes to the fragment
 * and each bean's four numeric fields are then formatted to two decimals. On failure a toast is
 * shown.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.TodayMoneyBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request301516;
import com.jalvirex.android.trade_bz.ui.fragments.ToadyMoneyFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ToadyMoneyServicesImpl extends BasicServiceImpl {
    /**
     * Fragment that receives the fund-flow list; set once by the constructor.
     */
    private ToadyMoneyFragment mToadyMoneyFragment = null;

    public ToadyMoneyServicesImpl(ToadyMoneyFragment mFragment) {
        this.mToadyMoneyFragment = mFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    public void requestTodayMoney() {
        // The parameter keys match the credit queries, but the values come from
        // sNormalUserInfo_shen; a null there throws NullPointerException on the first getter.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());
        mParams.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());
        mParams.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
        mParams.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());
        mParams.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
        mParams.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
        Request301516 request = new Request301516(mParams, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle mBundle) {
                // UI操作，显示数据
                ArrayList<TodayMoneyBean> arrayList = mBundle.getParcelableArrayList("Request301516_result");
                // The fragment receives the same list reference before the loop runs, so the
                // loop's changes go to the objects the fragment was given.
                mToadyMoneyFragment.getTodayMoneyWater(arrayList);
                // 格式化金额和价格，保留两位小数
                for (TodayMoneyBean bean : arrayList) {
                    bean.setOccur_balance(TradeUtils.formatDouble2(bean.getOccur_balance()));
                    bean.setEnable_balance(TradeUtils.formatDouble2(bean.getEnable_balance()));
                    bean.setOrderprice(TradeUtils.formatDouble2(bean.getOrderprice()));
                    bean.setMatchprice(TradeUtils.formatDouble2(bean.getMatchprice()));
                }
            }

            @Override
            public void onFailed(Context context, Bundle mBundle) {
                // onFailed：显示错误信息
                ToastUtils.toast(context, mBundle.getString("error_info"));
            }
        });
        request.request();
    }
}
