/*
 * Lets the user pick one of three currencies, enter a password and send a one-key request for the
 * current fund account, above a list that is loaded on entry. onCreateView runs findViews,
 * initData, setListeners and initViews in that order. initData builds the OneKeyController,
 * OneKeyServicesImpl and adapter, and setListeners routes clicks on the three radio buttons and
 * the button to that controller. initViews fills in the account and requests the list.
 * getMoneySelectList and getOneKeyResult take the results, while the click methods recolour the
 * currency buttons or send the request.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.OneKeyBean;
import com.jalvirex.android.trade_bz.bll.OneKeyServicesImpl;
import com.jalvirex.android.trade_bz.bll.TradeLoginServiceImpl;
import com.jalvirex.android.trade_bz.controllers.OneKeyController;
import com.jalvirex.android.trade_bz.others.tools.TradeTools;
import com.jalvirex.android.trade_bz.ui.activitys.OneKeyActivity;
import com.jalvirex.android.trade_bz.ui.adapters.OneKeyAdapter;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;

public class OneKeyFragment extends AbsBaseFragment {

    private LinearLayout mLiNoData;
    private LinearLayout mLoading;
    private TextView mTvAccount;
    private RadioButton mRbRMB, mRbUS, mRbHK;
    private EditText mEdtPwd;
    private Button mBtnClick;
    private ListView mListView;
    /**
     * Cast from getActivity in initData, so the host must be OneKeyActivity; it supplies the
     * resources, the toast context and the adapter's context.
     */
    private OneKeyActivity mActivity;
    private OneKeyAdapter mAdapter;
    private OneKeyController mController;
    private OneKeyServicesImpl mServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View OneKeyView = inflater.inflate(R.layout.fragment_one_key_layout, null);
        findViews(OneKeyView);
        initData();
        setListeners();
        initViews();
        return OneKeyView;
    }

    @Override
    protected void findViews(View view) {
        this.mTvAccount = (TextView) view.findViewById(R.id.tv_onek_account);
        this.mRbRMB = (RadioButton) view.findViewById(R.id.rb_onek_rmb);
        this.mRbUS = (RadioButton) view.findViewById(R.id.rb_onek_m);
        this.mRbHK = (RadioButton) view.findViewById(R.id.rb_onek_hk);
        this.mEdtPwd = (EditText) view.findViewById(R.id.edt_onek_pwd);
        this.mBtnClick = (Button) view.findViewById(R.id.btn_onek_click);
        this.mListView = (ListView) view.findViewById(R.id.lv_one_key);
        this.mLoading = (LinearLayout) view.findViewById(R.id.ll_list_loading);
        this.mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }


    @Override
    protected void setListeners() {
        // mController is created in initData, which onCreateView runs first, so it is non-null
        // when registered here.
        this.registerListener(ListenerControllerAdapter.ON_CLICK, this.mRbRMB, this.mController);
        this.registerListener(ListenerControllerAdapter.ON_CLICK, this.mRbUS, this.mController);
        this.registerListener(ListenerControllerAdapter.ON_CLICK, this.mRbHK, this.mController);
        this.registerListener(ListenerControllerAdapter.ON_CLICK, this.mBtnClick, this.mController);
    }

    @Override
    protected void initData() {
        this.mActivity = (OneKeyActivity) getActivity();
        this.mController = new OneKeyController(this);
        this.mServices = new OneKeyServicesImpl(this);
        this.mAdapter = new OneKeyAdapter(this.mActivity);
    }

    @Override
    protected void initViews() {
        // Added before requestOneKeyMessage is sent, so it comes before the setAdapter call in
        // getMoneySelectList; on older Android releases, addHeaderView after setAdapter throws.
        this.mListView.addHeaderView(LayoutInflater.from(this.getActivity()).inflate(R.layout.head_listview_one_key_layout, null));
        // Reads the account from a static login-info field on TradeLoginServiceImpl, which must
        // already be filled when this screen opens.
        this.mTvAccount.setText(TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());
        this.mServices.requestOneKeyMessage();

        TradeTools.initKeyBoard(this.mActivity, this.mEdtPwd, (short)2);
        this.setTheme();
    }

    @Override
    protected void setTheme() {

    }

    /**
     * 获取一键操作结果
     *
     * @param data
     */
    public void getOneKeyResult(final OneKeyBean data) {
        // The toast text is the one_key_text string with getRenum appended directly, with no
        // separator; data must be non-null.
        ToastUtils.toast(this.mActivity, this.getString(R.string.one_key_text) + data.getRenum());
    }

    /**
     * 获取列表数据
     *
     * @param dataList
     */
    public void getMoneySelectList(final ArrayList<OneKeyBean> dataList) {
        // dataList must be non-null. An empty list shows only the no-data panel, otherwise only
        // the list is shown, and the loading view is hidden in both cases.
        if (dataList.size() == 0) {
            this.mLiNoData.setVisibility(View.VISIBLE);
            this.mLoading.setVisibility(View.GONE);
            this.mListView.setVisibility(View.GONE);
        } else {
            this.mLiNoData.setVisibility(View.GONE);
            this.mLoading.setVisibility(View.GONE);
            this.mListView.setVisibility(View.VISIBLE);
            // The header added in initViews stays in place. The adapter is set again after its
            // data is replaced, so the list rebinds to the new items.
            this.mAdapter.setListData(dataList);
            this.mListView.setAdapter(this.mAdapter);
        }
    }

    public void clickRMB() {
        // Each click method gives the chosen currency button white text and the other two
        // trade_color1, so exactly one looks selected; for example, clickUS whitens only mRbUS.
        this.mRbRMB.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color_white));
        this.mRbUS.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color1));
        this.mRbHK.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color1));
    }

    public void clickUS() {
        this.mRbRMB.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color1));
        this.mRbUS.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color_white));
        this.mRbHK.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color1));
    }

    public void clickHK() {
        this.mRbRMB.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color1));
        this.mRbUS.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color1));
        this.mRbHK.setTextColor(this.mActivity.getResources().getColor(R.color.trade_color_white));
    }

    public void clickBtn() {
        final String pwd = this.mEdtPwd.getText().toString();
        // Only an exactly empty string is rejected with the reminder toast; any other text, spaces
        // included, is sent as the password to requestOneKey.
        if (pwd.equals("")) {
            ToastUtils.toast(this.mActivity, this.getString(R.string.one_key_reminder));
        } else {
            this.mServices.requestOneKey(pwd);
        }
    }
}
