/*
 * Lists collateral records for a date range, starting with the last week up to today, and lets the
 * user pick another range from a popup. mBegin and mEnd hold the current range, so popup choices
 * and pull-down refresh, routed in by RcollaterSelectViewContrller, send the same service request
 * with it. Results come back through getCollaterData, which hides the loading layout and shows
 * either the list or the no-data layout.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RcollaterSelectBean;
import com.jalvirex.android.trade_bz.bll.RcollaterSelectServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterSelectActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RcollaterSelectAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class RcollaterSelectFragment extends AbsBaseFragment {

	private LinearLayout mLlLoading;
	private LinearLayout mLiNoData;
	private ListView mListView;
	private RcollaterSelectAdapter mAdapter;
	private RcollaterSelectActivity mActivity;
	// 开始时间
	private String mBegin;
	// 结束时间
	private String mEnd;
	private RcollaterSelectViewContrller mController;
	// 要显示的View
    private View mParentView;
    private PopupWindowSelectData mPopupwindow = null;
    private PullToRefreshListView mPullToRefreshListView;
    private RcollaterSelectServicesImpl mServices;
	/**
	 * Button Click event
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			int tid = v.getId();
			if (tid == R.id.tv_pop_text1) { 
				getWeekInner();
			} else if (tid == R.id.tv_pop_text2) {
				getmouthInner();
			} else if (tid == R.id.tv_pop_text3) {
				getThirdMouthInner();
			} 
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_rollater_select, null);
		findViews(view);
		// initData must run before setListeners so that mController exists when it is registered.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_collater_select);
		mListView = mPullToRefreshListView.getRefreshableView();
		//wait for loading
		mLlLoading = (LinearLayout)view.findViewById(R.id.ll_list_loading);
		//nodata
		mLiNoData = (LinearLayout)view.findViewById(R.id.lin_no_data);
	}

	@Override
	protected void setListeners() {
		// 5: pull refresh event
		registerListener(5, mPullToRefreshListView, mController);  
	}

	@Override
	protected void initData() {
		mActivity = (RcollaterSelectActivity)getActivity();
		mAdapter = new RcollaterSelectAdapter(mActivity);
		mServices = new RcollaterSelectServicesImpl(this);
		mController = new RcollaterSelectViewContrller(this);
	}

	@Override
	protected void initViews() {
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		// The first request goes out with the one-week range; the loading layout stays until
		// getCollaterData hides it.
		mServices.requestCollaterData(mBegin, mEnd);
		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();
	}
	
	/**
	 * The result back to fragment
	 */
	public void getCollaterData(ArrayList<RcollaterSelectBean> list){
		// Both branches stop the pull animation. An empty result shows the no-data layout;
		// otherwise the adapter data is replaced and the list is shown.
		if(list.size()==0){
			refreshComplete();
			mPullToRefreshListView.setVisibility(View.GONE);
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.VISIBLE);
		}else{
			//Set the AdapterData
			mAdapter.setListData(list);
			mListView.setAdapter(mAdapter);
			//Refresh completed
			refreshComplete();
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}
	
	public void refreshComplete(){
		//Refresh completed
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		
		// Update the LastUpdatedLabel
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}

	public void onDownRefresh() {
		// Reuses the last chosen range, so a refresh after picking one month asks for one month
		// again.
		mServices.requestCollaterData(mBegin, mEnd);
	}

	@Override
	protected void setTheme() {

	}

	public void showDataSelectPopupwindow() {
        // 已显示时收起PopupWindow
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        } else {
            //用于获取PopupWindow需要依附的View
            mParentView = mActivity.getViews();
            mPopupwindow = new PopupWindowSelectData(mActivity, itemsOnClick,
            		mParentView);
        }
    }
	
	/**
	 * 本周(PopupWindowtext1)
	 */
	public void getWeekInner() {
		// Sets both range ends and sends the request, then closes the popup. mPopupwindow must
		// already exist, as it does when this is reached from itemsOnClick. It shows the loading
		// layout until the response arrives and updates the activity's subtitle.
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestCollaterData(mBegin, mEnd);
		mPopupwindow.dismiss();
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text1);
	}
	/**
	 * 近1月(PopupWindowtext2)
	 */
	public void getmouthInner() {
		// Uses the one-month start date; the remaining steps match getWeekInner.
		mBegin = TradeUtils.oneMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestCollaterData(mBegin, mEnd);
		mPopupwindow.dismiss();
		mLiNoData.setVisibility(View.GONE);
		mPullToRefreshListView.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text2);
	}
	
	/**
	 * 近3月(PopupWindowtext3)
	 */
	public void getThirdMouthInner() {
		// Uses the three-month start date; the remaining steps match getWeekInner.
		mBegin = TradeUtils.threeMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestCollaterData(mBegin, mEnd);
		mPopupwindow.dismiss();
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text3);
	}

}
