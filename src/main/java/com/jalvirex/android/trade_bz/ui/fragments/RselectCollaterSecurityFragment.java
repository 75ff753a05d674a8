/*
 * Lets the user pick a collateral security. A pull-to-refresh list shows every loaded security.
 * Typing four characters into the code field matches them against the first four characters of
 * each loaded code and offers the matches in a popup. The last non-empty result is kept in
 * mDataList, which the text watcher reads. Choosing a popup row fills the code and name fields and
 * closes the popup, and a pull-down calls onDownRefresh to reload.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.beans.FselectCollaterSecurityBean;
import com.jalvirex.android.trade_bz.bll.RselectCollaterSecurityServiceImpl;
import com.jalvirex.android.trade_bz.ui.activitys.RselectCollateralSecurityActivity;
import com.jalvirex.android.trade_bz.ui.adapters.RselectCollaterSecurityAdapter;
import com.jalvirex.android.trade_bz.ui.adapters.RselectPopListViewAdapter;
import com.jalvirex.android.trade_bz.ui.views.PullToRefresh.PullToRefreshListView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowInListView;
import com.jalvirex.android.trade_bz.utils.DateUtils;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

import java.util.ArrayList;

public class RselectCollaterSecurityFragment extends AbsBaseFragment {

	private RselectCollateralSecurityActivity mActivity;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RselectCollaterSecurityAdapter mAdapter;
	private CollaterSecurityController mController;
	private RselectCollaterSecurityServiceImpl mServices;
	private LinearLayout mLoading;
	private LinearLayout mLiNoData;
	private EditText mEdtCode;
	private TextView mTvName;
	private TextView mTvClick;
	/**
	 * Null until the first non-empty result arrives. Each later non-empty result replaces it,
	 * while an empty result leaves the previous list in place.
	 */
	private ArrayList<FselectCollaterSecurityBean> mDataList;
	/**
	 * Popup of matching securities. It is built with itemsOnClick, so tapping a row reaches
	 * clickPopList.
	 */
	private PopupWindowInListView mPopupWindow;
	private RselectPopListViewAdapter mApapterForPop;
	private LinearLayout mLinLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//初始化
		View view = inflater.inflate(R.layout.fragment_lsv_r_select_collater_security, null);
		findViews(view);
		initData();
		setListeners();
		initViews();
		return view;
	}
	
	@Override
	protected void findViews(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_r_select_collater);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Setting the divider to null removes the lines between rows.
		mListView.setDivider(null);
		mLoading = (LinearLayout) view.findViewById(R.id.ll_collater_list_loading);
		mLiNoData = (LinearLayout) view.findViewById(R.id.lin_no_data);
		mEdtCode = (EditText) view.findViewById(R.id.edt_collater_code);
		// The watcher is a field initializer, so it already exists when findViews attaches it
		// here.
		mEdtCode.addTextChangedListener(mTextWatcher);
		mTvName = (TextView) view.findViewById(R.id.tv_collater_name);
		mTvClick = (TextView) view.findViewById(R.id.tv_collater_click);
		mLinLayout = (LinearLayout) view.findViewById(R.id.lin_lay_collater);
	}

	@Override
	protected void setListeners() {
		registerListener(5, mPullToRefreshListView, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvClick, mController);
	}

	@Override
	protected void initData() {
		mActivity = (RselectCollateralSecurityActivity) getActivity();
		mAdapter = new RselectCollaterSecurityAdapter(mActivity);
		mController = new CollaterSecurityController(this);
		mServices = new RselectCollaterSecurityServiceImpl(this);
		mApapterForPop  = new RselectPopListViewAdapter(mActivity);
		// itemsOnClick is also a field initializer and is set before onCreateView runs, so the
		// popup receives a non-null listener.
		mPopupWindow = new PopupWindowInListView(mActivity,itemsOnClick);
	}

	@Override
	protected void initViews() {
		mServices.requestCollaterSecurity();
		// Pull-up loading is off, so only a pull-down calls onDownRefresh.
		mPullToRefreshListView.setPullLoadEnabled(false);
		// The header is inflated without a parent and added to the inner ListView, so it scrolls
		// together with the rows.
		mListView.addHeaderView(LayoutInflater.from(mActivity).inflate(R.layout.head_r_select_collater_security, null));
		setTheme();
	}

	@Override
	protected void setTheme() {
		
	}
	
	/**
	 * function: 获取担保物证券数据
	 * @param datalist
	 */
	public void getCollaterSecurityData(ArrayList<FselectCollaterSecurityBean> datalist) {
		// As in the other list callbacks, refreshComplete runs in both branches, and an empty
		// result swaps the list for the no-data view.
		if (datalist.size() == 0) {
			refreshComplete();
			mLiNoData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			mLiNoData.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mAdapter.setListData(datalist);
			mListView.setAdapter(mAdapter);
			refreshComplete();
			// Stored only after a non-empty result, so the text watcher always matches against the
			// last list that was actually shown.
			mDataList = datalist;
		}
	}
	
	/**
	 * function: 点击一条
	 * @param position
	 */
	public void clickPopList(int position) {
		// position indexes the popup adapter. That adapter holds the filtered matches from the
		// last lookup, not mDataList.
		FselectCollaterSecurityBean item = mApapterForPop.getItem(position);
		mEdtCode.setText(item.getStock_code());
		mTvName.setText(item.getStock_name());
		mPopupWindow.dismiss();
	}
	/**
	 * function: 点击查询
	 */
	public void clickTvSelect() {
		
    }
	
	/**
	 * 输入监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Latest text reported by onTextChanged. TextWatcher calls onTextChanged before
		// afterTextChanged for the same edit, so this value is set when afterTextChanged reads it.
		private CharSequence temp;
		
		@Override
		public void onTextChanged(CharSequence str, int start, int before, int count) {
			temp = str;
		}
		
		@Override
		public void beforeTextChanged(CharSequence str, int start, int count,int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable str) {	
			ArrayList<FselectCollaterSecurityBean> list = new ArrayList<FselectCollaterSecurityBean>();
			int length = temp.length();
			// A lookup runs only when exactly four characters are present. For example, "6005"
			// triggers a search, while "600" or "60051" does not.
			if(length == 4) {
				String code = mEdtCode.getText().toString();
				// 数据未加载或为空时不做匹配
				if (mDataList != null) {
					for(FselectCollaterSecurityBean bean : mDataList) {
						// Only the first four characters of each stock code are compared. For
						// example, "600519" becomes "6005", which matches a typed "6005".
						String itemCode = bean.getStock_code().substring(0, 4);
						if(itemCode.equals(code)) {
							list.add(bean);
						}
					}
				}
				// When no loaded code matches, including before any data has loaded, a toast
				// reports the input as wrong and no popup appears.
				if(list.size() == 0) {
					ToastUtils.toast(mActivity, "股票代码输入有误");
				} else {
					// The popup adapter is refilled with the current matches and attached before
					// the popup is shown.
					mApapterForPop.setListData(list);
					mPopupWindow.setListAdapter(mApapterForPop);
					// A match while the popup is already open closes it instead of refreshing it.
					// Otherwise the popup opens anchored to mLinLayout, with that layout's width
					// and a height computed from the adapter's rows.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						mPopupWindow.showPopwindow(mLinLayout, mLinLayout.getWidth(), 
								mPopupWindow.getListViewHeight(mApapterForPop), 0, 0);
					}
				}
			}
		}
	};
	
	/**
	 * 刷新完成
	 */
	public void refreshComplete() {
		// Same completion steps as in the revocation list: both directions are reset and the label
		// is stamped with the current time in HH:mm:ss form.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DateUtils.getDateString("HH:mm:ss"));
	}
	
	/**
	 * 下拉刷新
	 */
	public void onDownRefresh() {
		// Requests the whole collateral list again; the result is displayed by
		// getCollaterSecurityData.
		mServices.requestCollaterSecurity();
	}
	
	/**
	 * Forwards the position of the tapped popup row to clickPopList, which reads the matching bean
	 * from the popup adapter.
	 */
	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			clickPopList(position);
		}
	};
}
