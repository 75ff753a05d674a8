/*
 * Shows a pull-to-refresh list of winning-number records inside a NewStockScribeActivity.
 * onCreateView runs findViews, initData, setListeners and initViews in that order, so the views
 * and helpers exist before listeners and the first request use them. initViews asks
 * WinngNumServicesImpl for the data and turns off pull-up loading. getWiningNumData takes the
 * resulting list and switches between the no-data panel and the list, and onDownRefresh repeats
 * the same request. Both result paths end in refreshComplete, which closes the refresh state and
 * stamps the update time.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.NumberWinningBean;
import com.jalvirex.android.trade_bz.bll.WinngNumServicesImpl;
import com.jalvirex.android.trade_bz.controllers.NumberWinnerController;
import com.jalvirex.android.trade_bz.ui.activitys.NewStockScribeActivity;
import com.jalvirex.android.trade_bz.ui.adapters.WiningNumAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;

import java.util.ArrayList;

/**
 * 中签号码列表
 */
public class NumberWinningFragment extends AbsBaseFragment {

    /**
     * Set in initData by casting the host activity, so this fragment must be hosted by
     * NewStockScribeActivity; onResume uses it to set the title.
     */
    private NewStockScribeActivity mActivity;

    private NumberWinnerController mController;

    private WinngNumServicesImpl mWinnngNumiServices;

    private LinearLayout mLoading;

    private LinearLayout mLiNoData;

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private WiningNumAdapter mWiningNumAdapter;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lsv_new_winning_num, null);
        this.findViews(view);
        this.initData();
        this.setListeners();
        this.initViews();
        return view;
    }

    @Override
    protected void findViews(final View view) {
        this.mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_new_winning_num);
        // The inner ListView gets the adapter and loses its divider, while the wrapper handles the
        // refresh gestures.
        this.mListView = this.mPullToRefreshListView.getRefreshableView();
        this.mListView.setDivider(null);

        // 正在加载
        this.mLoading = (LinearLayout) view.findViewById(R.id.ll_winning_list_loading);
        // 无数据显示
        this.mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data_num);
    }

    @Override
    protected void setListeners() {
        // mController must already exist here, which is why initData runs before setListeners.
        this.registerListener(5, this.mPullToRefreshListView, this.mController);
    }

    @Override
    protected void initData() {
        this.mActivity =  (NewStockScribeActivity)this.getActivity();
        this.mWiningNumAdapter = new WiningNumAdapter(this.mActivity);
        this.mWinnngNumiServices = new WinngNumServicesImpl(this);
        this.mController = new NumberWinnerController(this);
    }

    @Override
    protected void initViews() {
        this.mWinnngNumiServices.requestWinnigNum();
        //禁用上拉刷新
        this.mPullToRefreshListView.setPullLoadEnabled(false);
        this.setTheme();
    }

    @Override
    protected void setTheme() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once at creation, so the title is reapplied whenever the
        // fragment comes back to the front.
        mActivity.setTitleStr(getResources().getString(R.string.number_winning_title_bar));
    }

    /**
     * 获取中签号码数据
     *
     * @param dataList
     */
    public void getWiningNumData(final ArrayList<NumberWinningBean> dataList) {

        /**
         * 没有数据时
         */
        if(dataList.size()== 0){
            // dataList must be non-null. An empty list shows the no-data panel and hides both the
            // list and the loading view, and it still calls refreshComplete so a pending pull-down
            // indicator stops.
            this.mLiNoData.setVisibility(View.VISIBLE);
            this.mPullToRefreshListView.setVisibility(View.GONE);
            this.mLoading.setVisibility(View.GONE);
            this.refreshComplete();
            return;
        }

        this.mLoading.setVisibility(View.GONE);
        this.mLiNoData.setVisibility(View.GONE);
        this.mPullToRefreshListView.setVisibility(View.VISIBLE);
        this.mWiningNumAdapter.setListData(dataList);
        this.mListView.setAdapter(this.mWiningNumAdapter);
        this.refreshComplete();
    }

    /**
     * 刷新
     */
    public void refreshComplete() {
        // 刷新完成
        this.mPullToRefreshListView.onPullDownRefreshComplete();
        // Pull-up is disabled in initViews, but both states are closed so the list never stays
        // refreshing. The label then gets the current time in HH:mm:ss, e.g. 14:05:09.
        this.mPullToRefreshListView.onPullUpRefreshComplete();
        // 时间
        this.mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    public void onDownRefresh() {
        this.mWinnngNumiServices.requestWinnigNum();
    }
}
