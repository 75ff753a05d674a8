/*
 * Shows account statement rows for a chosen date range in a pull-to-refresh list, with rows
 * requested through StatementServicesImpl and drawn by StatementAccountAdapter. onCreateView calls
 * initData before setListeners and initViews, because both depend on the controller and service it
 * creates. mBegin and mEnd start as the last week. A range picked from the popup replaces them, so
 * a later pull-down refresh asks for that range again. getStatementData then decides between the
 * no-data panel and the filled list, and in both cases it hides the loading panel.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.StatementAccountBean;
import com.jalvirex.android.trade_bz.bll.StatementServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.StatementAccountActivity;
import com.jalvirex.android.trade_bz.ui.adapters.StatementAccountAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 对账单
 */
public class StatementAccountFragment extends AbsBaseFragment {


    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private StatementAccountAdapter mStatementAccountAdapter;
    private LinearLayout mLoading;
    /**
     * Listener object for the pull-to-refresh and swipe-back views, created in initData.
     */
    private StatementViewController mController;
    private StatementAccountActivity mActivity;
    private SwipeBackLinearLayout mSwipeBackLinearLayout;
    private LinearLayout mLiNoData;
    private StatementServicesImpl mServices;
    /**
     * Current range bounds shared by initViews, onDownRefresh and the three range methods.
     */
    private String mBegin;
    private String mEnd;
    /**
     * Null until showDataSelectPopupwindow first runs. The range methods dismiss it without a null
     * check, so they assume it has been created.
     */
    private PopupWindowSelectData mPopupwindow = null;
    private View mParentView;


    /**
     * Given to each new popup. Only the three item ids lead to a range method, and other ids are
     * ignored.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsv_statement, null);
        findViews(view);
        initData();
        setListeners();
        initViews();
        return view;
    }

    @Override
    protected void findViews(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_statement_account);
        // The inner ListView gets the adapter and has its row dividers removed.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mLoading = (LinearLayout) view.findViewById(R.id.ll_statement_list_loading);
        mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
        mSwipeBackLinearLayout = (SwipeBackLinearLayout) view.findViewById(R.id.sll_statement);

    }

    @Override
    protected void setListeners() {
        // 5: pull-to-refresh list, 4: swipe-back layout
        registerListener(5, mPullToRefreshListView, mController);
        registerListener(4, mSwipeBackLinearLayout, mController);
    }

    @Override
    protected void initData() {
        // The host must be a StatementAccountActivity, or this cast throws. getViews and
        // setTitleBelowText are used on it later.
        mActivity = (StatementAccountActivity) getActivity();
        mStatementAccountAdapter = new StatementAccountAdapter(mActivity);
        mServices = new StatementServicesImpl(this);
        mController = new StatementViewController(this);
    }


    @Override
    protected void initViews() {
        mBegin = TradeUtils.lastWeek();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestStatement(mBegin, mEnd);
        // Pull-up loading is off, so each response replaces the list for the whole range.
        mPullToRefreshListView.setPullLoadEnabled(false);
        setTheme();
    }

    @Override
    protected void setTheme() {
    }

    /**
     * A null list throws at size(). An empty list resets the header and shows the no-data panel.
     * Otherwise the adapter is filled and the header reset before the list becomes visible.
     */
    public void getStatementData(ArrayList<StatementAccountBean> dataList) {
        if (dataList.size() == 0) {
            refreshComplete();
            mPullToRefreshListView.setVisibility(View.GONE);
            mLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.VISIBLE);
        } else {
            // In this branch the adapter is filled and attached before the list is made visible,
            // so the list never shows old rows.
            mStatementAccountAdapter.setListData(dataList);
            mListView.setAdapter(mStatementAccountAdapter);
            refreshComplete();
            mLoading.setVisibility(View.GONE);
            mLiNoData.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshComplete() {
        mPullToRefreshListView.onPullDownRefreshComplete();
        // Both pull states are reset, and the last-updated label is built from the HH:mm:ss
        // pattern.
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
    }

    /**
     *
     * 下拉刷新
     */
    public void onDownRefresh() {
        // Sends the stored range again, so a refresh after choosing three months reloads three
        // months, not the default week.
        mServices.requestStatement(mBegin, mEnd);
    }

    //点击三个按钮之一弹出popupwindow ， 隐藏popupwinow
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
        // The request goes out first. The loading panel shown next stays until getStatementData
        // hides it.
        mServices.requestStatement(mBegin, mEnd);
        mPopupwindow.dismiss();
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // The label under the title names the chosen range.
        mActivity.setTitleBelowText(R.string.statement_pop_text1);
    }

    //最近一月
    public void getmouthInner() {
        // Same steps as getWeekInner, with a one-month start date and label.
        mBegin = TradeUtils.oneMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestStatement(mBegin, mEnd);
        mPopupwindow.dismiss();
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mActivity.setTitleBelowText(R.string.statement_pop_text2);
    }

    //最近3个月
    public void getThirdMouthInner() {
        // Same steps again, with a three-month start date and label.
        mBegin = TradeUtils.threeMouthDate();
        mEnd = TradeUtils.getCurrentDate();
        mServices.requestStatement(mBegin, mEnd);
        mPopupwindow.dismiss();
        mPullToRefreshListView.setVisibility(View.GONE);
        mLiNoData.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mActivity.setTitleBelowText(R.string.statement_pop_text3);
    }

    public void onSwipe() {
        // Swiping back closes the host activity rather than only this fragment.
        mActivity.finish();
    }
}
