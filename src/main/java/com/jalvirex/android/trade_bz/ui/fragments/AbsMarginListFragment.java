/*
 * Base list page for margin queries. It inflates a shared list layout, runs the setup hooks in a
 * fixed order, and switches between loading, data and an empty notice. The subclass's initData
 * must create mAdapter, because initViews attaches it to the list and then calls loadData, whose
 * results come back through showListData.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.adapters.AbsBaseAdapter;

import java.util.ArrayList;

/**
 * 融资融券列表页(fragment_lsv_margin)的基类：子类在 initData 里建服务和 mAdapter，
 * 在 loadData 里发请求，收到数据后交给 showListData
 */
public abstract class AbsMarginListFragment<T> extends AbsBaseFragment {

    protected AbsBaseAdapter<T> mAdapter;
    protected ListView mListView;
    protected LinearLayout mLlLoading;
    protected LinearLayout mLiNoData;

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container decides the root's size rather than its XML
        // layout parameters.
        View view = inflater.inflate(R.layout.fragment_lsv_margin, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_margin);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        // The adapter is attached before loadData, so a result that reaches showListData at once
        // still has a list to draw into.
        mListView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void setTheme() {
    }

    protected void showListData(ArrayList<T> list) {
        mLlLoading.setVisibility(View.GONE);
        mAdapter.setListData(list);
        // An empty list makes the no-data panel visible; any other size hides it.
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
