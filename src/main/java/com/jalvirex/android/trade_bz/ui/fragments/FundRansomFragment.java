/*
 * Lets the user redeem shares of a held fund. initViews loads the holdings through Request302012
 * into the adapter. The user picks one from a popup list anchored to mLinClickPop, which fills the
 * name and available shares and stores the choice in mSelected. The redeem button then sends
 * Request302008. Clicks on the picker row and the button go through FransomViewController, which
 * calls back clickLinnerLayout and clickBtnRansom. Both requests share the account fields built by
 * brokerParams from the logged-in user.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundRansomBean;
import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.controllers.FransomViewController;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request302008;
import com.jalvirex.android.trade_bz.requests.Request302012;
import com.jalvirex.android.trade_bz.ui.adapters.FransomAdapter;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowInListView;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基金赎回：从持有的基金中选一只，填份额赎回
 */
public class FundRansomFragment extends AbsBaseFragment {

    private FransomViewController mController;
    private FransomAdapter mAdapter;
    private PopupWindowInListView mPopupWindow;
    private LinearLayout mLinClickPop;
    private TextView mTvFundName;
    private TextView mTvEnableShares;
    private EditText mEdtShares;
    private Button mBtnRansom;
    /**
     * Holding chosen from the popup. It stays null until the user picks a row, and clickBtnRansom
     * refuses to submit while it is null.
     */
    private FundRansomBean mSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_ransom, null);
        findViews(view);
        // initData must run before setListeners, because setListeners registers mController, which
        // initData creates. initViews runs last, so the holdings reply lands in an adapter that
        // already exists.
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mLinClickPop = (LinearLayout) view.findViewById(R.id.lin_pop_click);
        mTvFundName = (TextView) view.findViewById(R.id.tv_fundname);
        mTvEnableShares = (TextView) view.findViewById(R.id.tv_fund_maxmoney);
        mEdtShares = (EditText) view.findViewById(R.id.edt_fund_ransom_shares);
        mBtnRansom = (Button) view.findViewById(R.id.btn_fund_ransom);
    }

    @Override
    protected void initData() {
        mController = new FransomViewController(this);
        mAdapter = new FransomAdapter(getActivity());
        mPopupWindow = new PopupWindowInListView(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same adapter the popup list shows, so the bean matches the
                // row tapped.
                mSelected = mAdapter.getItem(position);
                mTvFundName.setText(mSelected.getFund_name());
                mTvEnableShares.setText(mSelected.getEnable_shares());
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setListAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        registerListener(ListenerControllerAdapter.ON_CLICK, mLinClickPop, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mBtnRansom, mController);
    }

    @Override
    protected void initViews() {
        new Request302012(brokerParams(), new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                ArrayList<FundRansomBean> list = data.getParcelableArrayList(Request302012.BUNDLE_KEY_RESULT);
                mAdapter.setListData(list);
            }

            @Override
            public void onFailed(Context context, Bundle data) {
                ToastUtils.toast(context, data.getString("error_info"));
            }
        }).request();
    }

    @Override
    protected void setTheme() {
    }

    /**
     * Builds a new map on every call, so clickBtnRansom can add fund_code and amount without
     * affecting the holdings request. It reads the static logged-in user, so login must have
     * filled it; a null user throws NullPointerException here.
     */
    private static HashMap<String, String> brokerParams() {
        UserInfo user = TradeLoginServiceImpl.sNormalUserInfo_shen;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entrust_way", user.getEntrust_way());
        params.put("branch_no", user.getBranch_no());
        params.put("fund_account", user.getFund_account());
        params.put("cust_code", user.getCust_code());
        params.put("op_station", user.getOp_station());
        params.put("password", user.getPassword());
        return params;
    }

    public void clickLinnerLayout() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The popup is as wide as the anchor row, and its height is measured from the
            // adapter's rows, so it fits however many holdings Request302012 returned.
            mPopupWindow.showPopwindow(mLinClickPop, mLinClickPop.getWidth(), mPopupWindow.getListViewHeight(mAdapter), 0, 0);
        }
    }

    public void clickBtnRansom() {
        // The checks run in order: no holding selected first, then an empty share count. Only the
        // trimmed text is sent, so " 100 " goes out as "100".
        String shares = mEdtShares.getText().toString().trim();
        if (mSelected == null) {
            ToastUtils.toast(getActivity(), R.string.error_six);
            return;
        }
        if (shares.length() == 0) {
            ToastUtils.toast(getActivity(), "请输入赎回份额");
            return;
        }
        HashMap<String, String> params = brokerParams();
        params.put("fund_code", mSelected.getFund_code());
        params.put("amount", shares);
        new Request302008(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                ToastUtils.toast(context, "赎回委托已提交");
                // Only the share field is cleared. mSelected and the shown holding stay, so the
                // same fund can be redeemed again without picking it anew.
                mEdtShares.setText("");
            }

            @Override
            public void onFailed(Context context, Bundle data) {
                ToastUtils.toast(context, data.getString("error_info"));
            }
        }).request();
    }
}
