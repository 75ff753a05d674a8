/*
 * Shows money-flow history rows for a chosen date range in a pull-to-refresh list, with rows
 * requested through RselectWaterMoneyServiceImpl and drawn by RselectWaterMoneyAdapter.
 * onCreateView runs findViews, initData, setListeners and initViews in that order, so the
 * controller and service exist before listeners are registered and before the first one-week
 * request goes out. The fields mBegin and mEnd hold the current range. Picking a range in the
 * popup overwrites them, and every later pull-down refresh asks for that same range again. Rows
 * come back through getWaterMoneyData, which switches between the loading panel, the no-data panel
 * and the list.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectHistoryWaterMoneyBean;
import com.jalvirex.android.trade_bz.bll.RselectWaterMoneyServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RselectWaterMoneyActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RselectWaterMoneyAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class RselectWaterMoneyFragment extends AbsBaseFragment {

    /**
     * Created in initData with this fragment. It is the listener object handed to registerListener
     * for the pull-to-refresh and swipe-back views.
     */
    private WatertViewController mController;
    private RselectWaterMoneyActivity mActivity;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LinearLayout mLlLoading;
    private LinearLayout mLiNoData;
    private RselectWaterMoneyAdapter mAdapter;
    private SwipeBackLinearLayout mSwipeBackLinearLayout;
    private RselectWaterMoneyServiceImpl mServices;
    /**
     * Start and end of the range last requested. onDownRefresh sends them unchanged, so initViews
     * must set them before any refresh can happen.
     */
    private String mBegin;
    private String mEnd;


    /**
     * Stays null until showDataSelectPopupwindow first runs. The three range methods call dismiss
     * on it, so they assume the popup has already been created.
     */
    private PopupWindowSelectData mPopupwindow = null;
    private View mParentView;
    /**
     * Handed to each popup created here. Each of the three item ids maps to one range method, and
     * clicks with any other id do nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tv_pop_text1) {
                getWeekInner();// 最近一周
            } else if (v.getId() == R.id.tv_pop_text2) {
                getmouthInner();// 最近一月
            } else if (v.getId() == R.id.tv_pop_text3) {

                getThirdMouthInner();// 最近三月
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_r_select_water, null);
        // The order matters: setListeners passes mController and initViews uses mServices, and
        // initData creates both of them.
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_rselect_water);
        // Adapter and divider settings go on this inner ListView, while the wrapper handles the
        // pull gestures.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_rselect_water_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        mSwipeBackLinearLayout = (SwipeBackLinearLayout) view.findViewById(R.id.sll_rselect_water);
    }

    @Override
    protected void setListeners() {
        // 5: pull-to-refresh list, 4: swipe-back layout
        registerListener(5, mPullToRefreshListView, mController);
        registerListener(4, mSwipeBackLinearLayout, mController);
    }

    @Override
    protected void initData() {
        // The host must be a RselectWaterMoneyActivity, or this cast throws. getViews and
        // setTitleBelowText are called on it later.
        mActivity = (RselectWaterMoneyActivity) getActivity();
        mAdapter = new RselectWaterMoneyAdapter(mActivity);
        mServices = new RselectWaterMoneyServiceImpl(this);
        mController = new WatertViewController(this);
    }

    @Override
    protected void initViews() {
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        // The first load uses the same one-week range that getWeekInner sets.
        mServices.requestWaterMoneyData(mBegin, mEnd);
        // Pull-up loading is off, so each request reloads the whole list for the range instead of
        // adding pages.
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();
    }

    @Override
    protected void setTheme() {

    }

    /**
     * Receives the response rows, and a null list throws at size(). An empty list shows the
     * no-data panel and hides the list. Otherwise the rows replace the adapter data. Either way the
     * refresh header is reset.
     */
    public void getWaterMoneyData(ArrayList<RselectHistoryWaterMoneyBean> dataList) {

        if (dataList.size() == 0) {
            refreshComplete();
            mPullToRefreshListView.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.VISIBLE);
        } else {
            mLlLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mAdapter.setListData(dataList);
            // Setting the adapter again after setListData makes the ListView rebuild its rows from
            // the new data.
            mListView.setAdapter(mAdapter);
            refreshComplete();
        }
    }

    /**
     * 刷新数据完成
     */
    public void refreshComplete() {
        // Both pull states are reset, so the indicator stops whichever gesture started the
        // request.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    /**
     * 下拉刷新
     */
    public void onDownRefresh() {
        mServices.requestWaterMoneyData(mBegin, mEnd);
    }

    public void showDataSelectPopupwindow() {

        // 显示窗口
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        } else {
            mParentView = mActivity.getViews();
            //自定义的单击事件
            mPopupwindow = new PopupWindowSelectData(mActivity, itemsOnClick, mParentView);
        }
    }


    //最近一周
    public void getWeekInner() {
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        // The request is sent before the panels change. The loading panel shown below stays until
        // getWaterMoneyData hides it.
        mServices.requestWaterMoneyData(mBegin, mEnd);
        mPopupwindow.dismiss();
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        // The label under the title names the chosen range.
        mActivity.setTitleBelowText(R.string.statement_pop_text1);
    }

    //最近一月
    public void getmouthInner() {
        // Same steps as getWeekInner, with a one-month start date and its own title label.
        mBegin = TradeUtils.oneMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestWaterMoneyData(mBegin, mEnd);
        mPopupwindow.dismiss();
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        mActivity.setTitleBelowText(R.string.statement_pop_text2);
    }

    //最近3个月
    public void getThirdMouthInner() {
        // Same steps again, with a three-month start date.
        mBegin = TradeUtils.threeMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestWaterMoneyData(mBegin, mEnd);
        mPopupwindow.dismiss();
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        mActivity.setTitleBelowText(R.string.statement_pop_text3);
    }

    public void onSwipe() {
        // Swiping back closes the whole host activity, not only this fragment.
        mActivity.finish();
    }
}
