/*
 * Shows the orders that can still be cancelled in a list and reloads them every time the fragment
 * resumes. onCreateView runs findViews, initData, setListeners and initViews in that order, so the
 * views and the service exist before the adapter is attached. The service and the adapter hold the
 * same RevocationServicesImpl instance. Results come back through getStoreData, which switches
 * between the list and the no-data view. reflishAdapter redraws the rows from the adapter's
 * current data without sending a new request.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.bll.RevocationServicesImpl;
import com.jalvirex.android.trade_bz.ui.adapters.RevocationAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 模拟交易撤单页：可撤委托列表（点一行由列表适配器弹出撤单确认）
 */
public class RevocationFragment extends AbsBaseFragment {

    /**
     * Created in initData and shared with the adapter, so rows and fragment work through one
     * service instance.
     */
    private RevocationServicesImpl mServices;
    private RevocationAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_revocation, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_revocation);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
    }

    @Override
    protected void initData() {
        // Built before the adapter because the adapter's constructor receives it.
        mServices = new RevocationServicesImpl(this);
        mAdapter = new RevocationAdapter(getActivity(), mServices);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initViews() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setTheme() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the request if initData has not run yet.
        if (mServices != null) {
            // Sending the request on every resume means the list is reloaded after returning from
            // another screen, not only on first display.
            mServices.requestRevocation();
        }
    }

    /**
     * An empty list hides the list view and shows the no-data view; any rows do the reverse. The
     * loading view is hidden in both cases.
     */
    public void getStoreData(ArrayList<JSONObject> list) {
        mLlLoading.setVisibility(View.GONE);
        mAdapter.setListData(list);
        mLiNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only redraws from the adapter's existing data; it sends no request.
     */
    public void reflishAdapter() {
        mAdapter.notifyDataSetChanged();
    }
}
