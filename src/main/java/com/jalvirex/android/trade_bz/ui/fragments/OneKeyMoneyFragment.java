/*
 * Transfer form between fund accounts. initViews loads the account list through Request300208 into
 * the adapter, and both the out and in account fields open the same popup list over it.
 * OneKeyController routes each click to the click methods here. The radio buttons set mMoneyType.
 * The account fields set mChoosing before the popup opens, so a picked row is written to the field
 * that opened it. clickBtn checks the form in order before giving its message.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.OneKeyBean;
import com.jalvirex.android.trade_bz.beans.UserInfo;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.controllers.OneKeyController;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request300208;
import com.jalvirex.android.trade_bz.ui.adapters.oneKeyPopAdapter;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowInListView;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资金调拨：在主、辅资金账户之间选择转出、转入账户，选币种，填金额。
 * 服务端没有调拨功能号，提交时只提示未开通。
 */
public class OneKeyMoneyFragment extends AbsBaseFragment {

    private OneKeyController mController;
    private oneKeyPopAdapter mAdapter;
    private PopupWindowInListView mPopupWindow;
    private TextView mTvOutAccount;
    private TextView mTvInAccount;
    private RadioButton mRbRMB;
    private RadioButton mRbUS;
    private RadioButton mRbHK;
    private EditText mEdtMoney;
    private Button mBtnTransfer;
    /** 当前弹出列表为哪个账户选择 */
    private TextView mChoosing;
    /**
     * Holds "0", "1" or "2", as set by clickRMB, clickUS and clickHK. It starts at "0" to match
     * the RMB button that initViews checks.
     */
    private String mMoneyType = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_key_money, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mTvOutAccount = (TextView) view.findViewById(R.id.tv_onem_out_account);
        mTvInAccount = (TextView) view.findViewById(R.id.tv_onem_in_account);
        mRbRMB = (RadioButton) view.findViewById(R.id.rb_onem_rmb);
        mRbUS = (RadioButton) view.findViewById(R.id.rb_onem_m);
        mRbHK = (RadioButton) view.findViewById(R.id.rb_onem_hk);
        mEdtMoney = (EditText) view.findViewById(R.id.edt_onem_money);
        mBtnTransfer = (Button) view.findViewById(R.id.btn_onem_transfer);
    }

    @Override
    protected void initData() {
        mController = new OneKeyController(this);
        mAdapter = new oneKeyPopAdapter(getActivity());
        mPopupWindow = new PopupWindowInListView(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the account's fund id into whichever field opened the popup. showAccounts
                // always sets mChoosing before the popup can show.
                mChoosing.setText(mAdapter.getItem(position).getFundid());
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setListAdapter(mAdapter);
    }

    @Override
    protected void setListeners() {
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvOutAccount, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvInAccount, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRbRMB, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRbUS, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRbHK, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mBtnTransfer, mController);
    }

    @Override
    protected void initViews() {
        // Checked in code so the default matches mMoneyType "0". setChecked fires no click, so
        // clickRMB is not needed here.
        mRbRMB.setChecked(true);
        UserInfo user = TradeLoginServiceImpl.sNormalUserInfo_shen;
        // Built from the static logged-in user, which must already be set; a null user throws
        // NullPointerException.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entrust_way", user.getEntrust_way());
        params.put("branch_no", user.getBranch_no());
        params.put("cust_code", user.getCust_code());
        params.put("op_station", user.getOp_station());
        params.put("password", user.getPassword());
        new Request300208(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, Bundle data) {
                ArrayList<OneKeyBean> list = data.getParcelableArrayList(Request300208.BUNDLE_KEY_RESULT);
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

    private void showAccounts(TextView anchor) {
        // Set before the show or dismiss toggle. Tapping the other account field while the popup
        // is open switches the target and closes the popup, so a second tap is needed to open it
        // there.
        mChoosing = anchor;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showPopwindow(anchor, anchor.getWidth(), mPopupWindow.getListViewHeight(mAdapter), 0, 0);
        }
    }

    public void clickTansferOutAccount() {
        showAccounts(mTvOutAccount);
    }

    public void clickTransferInAccount() {
        showAccounts(mTvInAccount);
    }

    public void clickRMB() {
        mMoneyType = "0";
    }

    public void clickUS() {
        mMoneyType = "1";
    }

    public void clickHK() {
        mMoneyType = "2";
    }

    public void clickBtn() {
        // The checks run in order: both accounts first, then the amount. length counts the shown
        // text, so an account counts as chosen once a popup row has been picked.
        if (mTvOutAccount.length() == 0 || mTvInAccount.length() == 0) {
            ToastUtils.toast(getActivity(), "请选择转出和转入账户");
        } else if (mEdtMoney.length() == 0) {
            ToastUtils.toast(getActivity(), "请输入调拨金额");
        } else {
            ToastUtils.toast(getActivity(), "资金调拨暂未开通");
        }
    }
}
