/*
 * Lists securities-to-bank transfer records for a date range, starting from TradeUtils.lastWeek up
 * to TradeUtils.getCurrentDate. The three items of the range popup call getWeekInner,
 * getmouthInner or getThirdMouthInner. Each one stores mBegin and mEnd, requests records through
 * BankSlectServicesImpl, swaps the list for the loading view and sets the activity subtitle.
 * getTransferList takes a record list, ends any refresh and shows either the list or the empty
 * layout. A pull-down re-sends the last stored range.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.BankTransferSelectBean;
import com.jalvirex.android.trade_bz.bll.BankSlectServicesImpl;
import com.jalvirex.android.trade_bz.ui.activitys.TransferBankSelectActivity;
import com.jalvirex.android.trade_bz.ui.adapters.TransferSelectAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 
 * Fragment: 证券转银行 查询页面 
 * 
 */

public class TransferBankSelectFragment extends AbsBaseFragment
{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private TransferSelectAdapter mAdapter;
	private BankTransferSelectController mController;
	/** 保存PopWindow对象 */
	private PopupWindowSelectData popupwindow = null;
	private View mParentView;
	private BankSlectServicesImpl mServices;
	/** 暂无数据布局 */
	private LinearLayout mLiNoData;
	/** 加载视图 */
	private LinearLayout mLoading;
	/** 起始日期 */
	private String mBegin;
	/** 结束日期 */
	private String mEnd;

	private TransferBankSelectActivity mActivity;

	// **********************************************
	// state
	// **********************************************
	// 弹窗
	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Any other view id is ignored and the popup stays open.
			if (v.getId() == R.id.tv_pop_text1) {
				// 如果是周内查询
				getWeekInner();
			} else if (v.getId() == R.id.tv_pop_text2) {
				// 如果是月内查询
				getmouthInner();
			} else if (v.getId() == R.id.tv_pop_text3) {
				// 如果是三个月内查询
				getThirdMouthInner();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_lsv_transfer_bank_select, null);
		// initData must run before setListeners because it creates mController.
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}

	// **********************************************
	// Internal Function
	// **********************************************
	@Override
	protected void findViews(View view)
	{
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_bank_select);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
		mLoading = (LinearLayout) view.findViewById(R.id.ll_bank_select_list_loading);
	}

	@Override
	protected void setListeners()
	{
		// Event type 5 is the code that WatertViewController's register binds to pull-to-refresh.
		registerListener(5, mPullToRefreshListView, mController);
	}

	@Override
	protected void initData()
	{
		mActivity = (TransferBankSelectActivity) getActivity();
		mController = new BankTransferSelectController(this);
		Bundle bundle = getArguments();
		// userType is read from the fragment arguments once and fixed for this service.
		mServices = new BankSlectServicesImpl(this, bundle.getString("userType"));
		mAdapter = new TransferSelectAdapter(mActivity);
	}

	@Override
	protected void initViews()
	{
		// 关闭上拉加载，只保留下拉刷新
		mPullToRefreshListView.setPullLoadEnabled(false);
		// 默认上一周
		mBegin = TradeUtils.lastWeek();
		// mBegin and mEnd are kept so that a pull-down refresh repeats the same range.
		mEnd = TradeUtils.getCurrentDate();
		// 请求数据
		mServices.requestTransferSelect(mBegin, mEnd);
		setTheme();
	}

	@Override
	protected void setTheme()
	{
	}

	// **********************************************
	// Public Function
	// **********************************************

	/**
	 * 得到证券转银行列表数据
	 * 
	 * @param list
	 */
	public void getTransferList(ArrayList<BankTransferSelectBean> list)
	{
		// The refresh indicators are cleared first whatever arrives; an empty list hides the list
		// and shows the no-data layout, and both outcomes hide the loading view.
		refreshComplete();
		if (list.size() == 0) {
			mLiNoData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			mLiNoData.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setListData(list);
			// The adapter is set on the list again after each data replacement.
			mListView.setAdapter(mAdapter);
		}

	}

	/**
	 * 点击显示时间下拉框
	 */
	public void showDataSelectPopupwindow()
	{
		if (null != popupwindow && popupwindow.isShowing()) {
			popupwindow.dismiss();// 关闭
		} else {
			// A new popup is built on each open rather than reused, while a tap that finds one
			// showing only dismisses it.
			mParentView = mActivity.getViews();
			popupwindow = new PopupWindowSelectData(mActivity, itemsOnClick, mParentView);

		}
	}

	/** 周内查询 */
	public void getWeekInner()
	{
		// 得到上一周
		mBegin = TradeUtils.lastWeek();
		mEnd = TradeUtils.getCurrentDate();
		// 得到证券转银行列表
		mServices.requestTransferSelect(mBegin, mEnd);
		// 弹窗消失
		popupwindow.dismiss();
		// 隐藏列表和暂无数据，显示加载视图
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		// The loading view stands in for the list until getTransferList receives records.
		mLoading.setVisibility(View.VISIBLE);
		// 设置弹窗文字为周内查询
		mActivity.setTitleBelowText(R.string.statement_pop_text1);
	}

	/** 月内查询 */
	public void getmouthInner()
	{
		// 得到上一个月
		mBegin = TradeUtils.oneMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		// 请求服务列表数据
		mServices.requestTransferSelect(mBegin, mEnd);
		// 弹窗消失
		popupwindow.dismiss();
		// 隐藏列表和暂无数据，显示加载视图
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text2);
	}

	/** 三个月内查询 */
	public void getThirdMouthInner()
	{
		// 得到三个月前的日期
		mBegin = TradeUtils.threeMouthDate();
		mEnd = TradeUtils.getCurrentDate();
		// 请求服务列表数据
		mServices.requestTransferSelect(mBegin, mEnd);
		// 弹窗消失
		popupwindow.dismiss();
		// 隐藏列表和暂无数据，显示加载视图
		mPullToRefreshListView.setVisibility(View.GONE);
		mLiNoData.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		mActivity.setTitleBelowText(R.string.statement_pop_text3);
	}

	/**
	 * 刷新listView完成后，去掉加载进度
	 */
	public void refreshComplete()
	{
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		// Stamps the refresh time in HH:mm:ss format.
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}

	/**
	 * 刷新事件
	 */
	public void onDownRefresh()
	{
		// Reuses the last chosen range instead of resetting it to one week.
		mServices.requestTransferSelect(mBegin, mEnd);
	}

}
