/*
 * Shows the margin account's credit limit and liabilities as one block of text. initViews sends
 * the request through RselectCraditLimitServiceImpl once per view creation. The service returns an
 * RselectPropertBean through getCreditLimit, which writes five labelled lines into a single
 * TextView.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectPropertBean;
import com.jalvirex.android.trade_bz.bll.RselectCraditLimitServiceImpl;

/**
 * 融资融券授信额度与负债
 */
public class RselectCreditLimitFragment extends AbsBaseFragment {

    /**
     * Created in initData, which runs before initViews sends the request.
     */
    private RselectCraditLimitServiceImpl mServices;
    private TextView mTvDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_r_detail, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mTvDetail = (TextView) view.findViewById(R.id.tv_r_detail);
    }

    @Override
    protected void initData() {
        mServices = new RselectCraditLimitServiceImpl(this);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        // This runs once per created view; the fragment has no pull-to-refresh and does not
        // request again on resume.
        mServices.requestCreditLimit();
    }

    @Override
    protected void setTheme() {
    }

    public void getCreditLimit(RselectPropertBean bean) {
        // A null result leaves whatever text the TextView already shows.
        if (bean == null) {
            return;
        }
        // The five values are joined with line breaks into one string, so all of them share a
        // single TextView.
        mTvDetail.setText("可用保证金：" + bean.getEnable_bail_balance()
                + "\n负债总额：" + bean.getTotal_debit()
                + "\n融资负债：" + bean.getFin_debit()
                + "\n融券负债：" + bean.getSlo_debit()
                + "\n合约利息：" + bean.getSum_compact_interest());
    }
}
