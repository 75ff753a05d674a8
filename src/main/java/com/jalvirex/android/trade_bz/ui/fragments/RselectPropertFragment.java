/*
 * Shows the margin account's asset details, split between a funds group and a liability group.
 * initViews sends one request; the service passes an RselectPropertBean to getAllMoneyData, which
 * caches it in mBean and renders the chosen group into one TextView. The money and liability
 * buttons only flip mShowLiability and re-render from mBean without a new request. A pull-down
 * calls onDownRefresh and sends the request again. The limit button switches the host
 * RselectPropertyActivity to page 1, the page RselectFragment opens for the limit query.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.bll.RselectPropertServiceImpl;
import com.jalvirex.android.trade_bz.controllers.RselectProperViewController;
import com.jalvirex.android.trade_bz.ui.activitys.RselectPropertyActivity;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshScrollView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

/**
 * 融资融券资产明细：资金、负债两组数据，额度切到额度查询页
 */
public class RselectPropertFragment extends AbsBaseFragment {

    private RselectPropertServiceImpl mServices;
    private RselectProperViewController mController;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private RadioButton mRbMoney;
    private RadioButton mRbLiability;
    private RadioButton mRbLimit;
    private TextView mTvDetail;
    /**
     * Last response. Tab switches read from it, so they work offline once data has arrived.
     */
    private RselectPropertBean mBean;
    /**
     * false selects the funds group, true the liability group; it starts false to match the money
     * button being checked in initViews.
     */
    private boolean mShowLiability = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_r_select_propert, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_r_select_propert);
        // The detail layout is inflated on its own and added to the scroll view's inner view, so
        // mTvDetail exists before initViews renders anything.
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_r_detail, null);
        mPullToRefreshScrollView.getRefreshableView().addView(child);
        mTvDetail = (TextView) child.findViewById(R.id.tv_r_detail);
        mRbMoney = (RadioButton) view.findViewById(R.id.rb_r_money);
        mRbLiability = (RadioButton) view.findViewById(R.id.rb_r_liability);
        mRbLimit = (RadioButton) view.findViewById(R.id.rb_r_limit);
    }

    @Override
    protected void initData() {
        mServices = new RselectPropertServiceImpl(this);
        mController = new RselectProperViewController(this);
    }

    @Override
    protected void setListeners() {
        // Event type 1 registers the scroll view with the controller, which handles it.
        registerListener(1, mPullToRefreshScrollView, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRbMoney, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRbLiability, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mRbLimit, mController);
    }

    @Override
    protected void initViews() {
        // Only pull-down refresh is used; pull-up loading is turned off.
        mPullToRefreshScrollView.setPullLoadEnabled(false);
        // Checks the money button to match mShowLiability's starting value of false.
        mRbMoney.setChecked(true);
        mServices.requestAllMoneyData();
    }

    @Override
    protected void setTheme() {
    }

    /**
     * Stores the bean before ending the pull state and stamping the update time as HH:mm:ss, then
     * renders. A null bean clears nothing, because showDetail returns early.
     */
    public void getAllMoneyData(RselectPropertBean bean) {
        mBean = bean;
        mPullToRefreshScrollView.onPullDownRefreshComplete();
        mPullToRefreshScrollView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
        showDetail();
    }

    private void showDetail() {
        // Before the first response, tab clicks change mShowLiability but leave the text
        // unchanged; the next response renders the chosen group.
        if (mBean == null) {
            return;
        }
        if (mShowLiability) {
            mTvDetail.setText("负债总额：" + mBean.getTotal_debit() + "\n融资负债：" + mBean.getFin_debit()
                    + "\n融券负债：" + mBean.getSlo_debit() + "\n合约利息：" + mBean.getSum_compact_interest());
        } else {
            mTvDetail.setText("总资产：" + mBean.getAssert_val() + "\n资金资产：" + mBean.getFund_asset()
                    + "\n证券市值：" + mBean.getMarket_value() + "\n可用保证金：" + mBean.getEnable_bail_balance()
                    + "\n维持担保比例：" + mBean.getPer_assurescale_value());
        }
    }

    /**
     * Ends the pull-down state without changing mBean or the text.
     */
    public void refreshComplete() {
        mPullToRefreshScrollView.onPullDownRefreshComplete();
    }

    /**
     * Sends the same request as initViews; its answer goes through getAllMoneyData, which also
     * ends the refresh.
     */
    public void onDownRefresh() {
        mServices.requestAllMoneyData();
    }

    /**
     * Re-renders from the cached bean; no request is sent.
     */
    public void clickRbMoney() {
        mShowLiability = false;
        showDetail();
    }

    public void clickRbLibility() {
        mShowLiability = true;
        showDetail();
    }

    public void clickRbLimit() {
        ((RselectPropertyActivity) getActivity()).getViewPager().setCurrentItem(1);
    }
}
