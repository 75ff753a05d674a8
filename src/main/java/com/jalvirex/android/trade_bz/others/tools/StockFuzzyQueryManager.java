/*
 * Runs search-as-you-type stock queries and shows their results in a popup list. requestQueryData
 * sends a Request10004 with the user's netfund code and the typed text, at most once per 500 ms.
 * Its success callback refills a shared SearchStocksAdapter. initListViewPopupwindow must be
 * called before the show and dismiss methods, which do nothing until the popup exists.
 */
package com.jalvirex.android.trade_bz.others.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request10004;
import com.jalvirex.android.trade_bz.ui.adapters.SearchStocksAdapter;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowInListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StockFuzzyQueryManager {
	
	/** 模糊查询的设置的时间段 */
	private static final int INPUT_TIME_DIVIDER = 500;
	
	private static StockFuzzyQueryManager sInstance;
	
	private Context mContext;
	private long mLastInputTime = 0;
	private SearchStocksAdapter mSearchStocksAdapter;
	private PopupWindowInListView mPopupWindow;
	private int mPopupwindowWidth;
	
	/**
	 * Only the first context passed to getInstance is kept, and the adapter and popup use it;
	 * contexts passed later are ignored.
	 */
	private StockFuzzyQueryManager(Context context) {
		mContext = context;
		mSearchStocksAdapter = new SearchStocksAdapter(context);
	}
	
	public static synchronized StockFuzzyQueryManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StockFuzzyQueryManager(context);
		}
		return sInstance;
	}
	
	/**
	 * <p>Description:进行模糊查询的搜索<br></p>
	 */
	public void requestQueryData(final String content) {
		long newTime = Calendar.getInstance().getTimeInMillis();
        // Input that arrives within 500 ms of the last sent request is dropped, not delayed. With
        // the last request sent at 1000 ms, text typed at 1300 ms is skipped and text typed at
        // 1600 ms is sent.
        if (newTime - mLastInputTime > INPUT_TIME_DIVIDER) {
            HashMap<String, String> requestData = new HashMap<String, String>();
            requestData.put("netfund_code", UserInfo.getUserInstance().
            		getNetfund_code());
            requestData.put("stk_or_pin", content);
            Request10004 request10004 = new Request10004(requestData, new IRequestAction() {
				@Override
				public void onSuccess(Context context, Bundle data) {
					// The result list is read from the bundle key Request10004_result and replaces
					// the adapter's data.
					ArrayList list = (ArrayList) data.
		            		getSerializable("Request10004_result");
		            mSearchStocksAdapter.setListData(list);
		            mSearchStocksAdapter.notifyDataSetChanged();
				}
				// A failed request leaves the previous results in the adapter.
				@Override
				public void onFailed(Context context, Bundle data) {
					
				}
			});
            request10004.request();
            // The timestamp changes only when a request is sent, so skipped input never extends
            // the wait.
            mLastInputTime = newTime;
        }
	}
	
	public void showQueryPopupWindow(View view) {
		if (mPopupWindow != null ) {
			// The popup takes the anchor view's width, and its height is computed from the
			// adapter's rows.
			mPopupWindow.showPopwindow(view,
					view.getWidth(),
					mPopupWindow.getListViewHeight(mSearchStocksAdapter, 340) ,
					0,
					0);
		}
	}
	
	public void dismissQueryPopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	public void setPopupwindowWidth(int popupwindowWidth) {
		mPopupwindowWidth = popupwindowWidth;
	}
	
	public void initListViewPopupwindow(AdapterView.OnItemClickListener listener) {
		mPopupWindow = new PopupWindowInListView(mContext, listener);
		mPopupWindow.setListAdapter(mSearchStocksAdapter);
	}
	
	public SearchStocksAdapter getSearchStocksAdapter() {
		return mSearchStocksAdapter;
	}
	
}
