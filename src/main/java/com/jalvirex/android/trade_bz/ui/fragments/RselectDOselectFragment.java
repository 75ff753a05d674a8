/*
 * Shows a pull-to-refresh list of RselectDOSelectBean rows for a chosen date range, with a popup
 * that lets the user switch among three preset ranges. onCreateView runs findViews, initData,
 * setListeners and initViews in that order, and initViews sends a first request for the last week.
 * The popup's click listener sends a new request by way of getWeekInner, getmouthInner or
 * getThirdMouthInner. Each of these stores the new bounds in mBegin and mEnd, so onDownRefresh
 * later repeats the range last picked. The swipe layout is also registered with the controller,
 * and onSwipe closes the host activity.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.RselectDOSelectBean;
import com.jalvirex.android.trade_bz.bll.RselectDOselectServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RselectDOselectActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RselectDOselectAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

public class RselectDOselectFragment extends AbsBaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mLlLoading, mLiNoData;
	private RselectDOselectServiceImpl mServices;
	private RselectDOselectAdapter mAdapter;
	private RselectDOselectActivity mActivity;
	/**
	 * Stays null until showDataSelectPopupwindow first creates it; later calls either dismiss it
	 * or replace it with a new instance.
	 */
	private PopupWindowSelectData mPopupwindow = null;
	private SwipeBackLinearLayout mSwipeBackLinearLayout;
	/**
	 * These hold the range last requested and are shared by initViews, the three range methods and
	 * onDownRefresh.
	 */
	private String mBegin, mEnd;
	private View mParentView;
	private DOViewController mController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lsv_r_select_do, null);
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_rselect_do);
		mListView = mPullToRefreshListView.getRefreshableView();
		// A null divider removes the separator lines between rows.
		mListView.setDivider(null);
		mLlLoading = (LinearLayout) view.findViewById(R.id.ll_rselect_do_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
		mSwipeBackLinearLayout = (SwipeBackLinearLayout) view
				.findViewById(R.id.sll_rselect_do);
	}

	@Override
	protected void setListeners() {
		registerListener(5, mPullToRefreshListView,
				mController);
		// The swipe-back layout is registered with the same controller as the list, under a second
		// listener type.
		registerListener(4, mSwipeBackLinearLayout,
				mController);
	}

	@Override
	protected void initData() {
		mActivity = (RselectDOselectActivity) getActivity();
		mAdapter = new RselectDOselectAdapter(mActivity);
		mServices = new RselectDOselectServiceImpl(this);
		mController = new DOViewController(this);
	}

	@Override
	protected void initViews() {
		// The default range runs from TradeUtils.lastWeek() to today; it matches what getWeekInner
		// sets.
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestDeliveryOrderData(mBegin, mEnd);

		mPullToRefreshListView.setPullLoadEnabled(false);
		setTheme();

	}

	@Override
	protected void setTheme() {
	}

	public void getDeliveryOrderData(ArrayList<RselectDOSelectBean> mDOSelectBeans) {
		// The list must be non-null. An empty result hides the list and the loading panel and
		// shows the no-data panel; refreshComplete runs in both branches.
		if (mDOSelectBeans.size() == 0) {
			refreshComplete();
			mPullToRefreshListView.setVisibility(View.GONE);
			mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.VISIBLE);
		} else {
            mLlLoading.setVisibility(View.GONE);
			mLiNoData.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setListData(mDOSelectBeans);
			mListView.setAdapter(mAdapter);
			refreshComplete();
		}
	}

	public void refreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils
				.getDateString("HH:mm:ss"));
	}

	public void onDownRefresh() {
		mServices.requestDeliveryOrderData(mBegin, mEnd);
	}

	/**
	 * 显示自定义日期Pop
	 */
	public void showDataSelectPopupwindow() {
		// This works as a toggle: if the popup is on screen, this call dismisses it; otherwise it
		// builds a fresh popup anchored on the activity's view with itemsOnClick as its listener.
		if (mPopupwindow != null && mPopupwindow.isShowing()) {
			mPopupwindow.dismiss();
		} else {
			mParentView = mActivity.getViews();
			mPopupwindow = new PopupWindowSelectData(mActivity,
					itemsOnClick, mParentView);
		}
	}

	// 点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click is matched by view id, and the three popup entries map in order to week,
			// one month and three months; a click on any other id does nothing.
			if (v.getId() == R.id.tv_pop_text1) {
				getWeekInner();
			} else if (v.getId() == R.id.tv_pop_text2) {
				getmouthInner();
			} else if (v.getId() == R.id.tv_pop_text3) {
				getThirdMouthInner();
			}
		}
	};

	/**
	 * This may only be called after the popup exists, since mPopupwindow is dismissed without a
	 * null check.
	 */
	public void getWeekInner() {
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestDeliveryOrderData(mBegin, mEnd);
		mPopupwindow.dismiss();
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		// The loading panel replaces both the list and the no-data panel until the next result
		// reaches getDeliveryOrderData.
		mLlLoading.setVisibility(View.VISIBLE);
		// The subtitle under the title is changed to the label for the chosen range.
		mActivity.setTitleBelowText(R.string.statement_pop_text1);
	}

	public void getmouthInner() {
		// The start bound comes from TradeUtils.oneMouthDate() and the end bound is today; the
		// popup must exist here too.
		mBegin = TradeUtils.oneMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestDeliveryOrderData(mBegin, mEnd);
		mPopupwindow.dismiss();
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text2);
	}

	public void getThirdMouthInner() {
		// The start bound comes from TradeUtils.threeMouthDate(), and the same loading-state
		// switch and subtitle update follow.
		mBegin = TradeUtils.threeMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		mServices.requestDeliveryOrderData(mBegin, mEnd);
		mPopupwindow.dismiss();
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLlLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text3);
	}

	public void onSwipe() {
		// The host activity is closed on a swipe-back gesture.
		mActivity.finish();
	}
}
