/*
 * Fund holding page that shows the available balance above a list of held fund shares.
 * onCreateView runs the setup hooks in order, and initViews attaches the adapter before sending
 * two requests through FholdStockServicesImpl, which is given this fragment. The list arrives
 * through getFundHoldStockData and the balance through getFundHoldMessage, each updating only its
 * own part of the screen, so the order in which they return does not matter.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FundRansomBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.bll.FholdStockServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.FundHoldCountAdapter;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 基金持仓：可用资金和持有的基金份额
 */
public class FundHoldeCountFragment extends AbsBaseFragment {

    private FholdStockServicesImpl mServices;
    private FundHoldCountAdapter mAdapter;
    private TextView mTvMoney;
    private ListView mListView;
    private LinearLayout mLiNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_hold_count, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mTvMoney = (TextView) view.findViewById(R.id.tv_fund_maxmoney);
        mListView = (ListView) view.findViewById(R.id.lv_fund_hold);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void initData() {
        // The service is created here, before initViews sends any request through it.
        mServices = new FholdStockServicesImpl(this);
        mAdapter = new FundHoldCountAdapter(getActivity());
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        mListView.setAdapter(mAdapter);
        // The adapter is already attached, so the list can be drawn as soon as its result arrives.
        mServices.requestHoldFundData();
        mServices.requestHoldStockList();
    }

    @Override
    protected void setTheme() {
    }

    public void getFundHoldStockData(ArrayList<FundRansomBean> list) {
        mAdapter.setListData(list);
        // An empty list shows the no-data panel; any other size hides it.
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void getFundHoldMessage(MoneySelectBean bean) {
        mTvMoney.setText(TradeUtils.formatDouble2(bean.getEnable_balance()));
    }
}
