/*
 * Shows a paged list of active groups, loaded through request 407281, with pull-down refresh and
 * pull-up loading of the next page. initData wires up the network request, its callback and the
 * adapter, then asks for page 1; onResume asks for page 1 again. The callback reads the current
 * page, the total pages and the rows from the first element of "results", clearing the adapter
 * first when the request was for the first page. All changes to the list and the refresh layout go
 * through the handler's message codes. A 407357 response calls joinPublicGroup unless user_state
 * is "4". onDestroyView drops the callback and the request object, after which requestData does
 * nothing.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.adapter.LiveOrHotAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliveGroupFragment extends NorbeNorBaseFragment {

	private String tag = getClass().getName();
	protected NetWorkRequestBase mNetWorkRequest;
	private boolean autoLoad = true;
	private View contentView = null;
	private boolean isHidden = false;

	/**
	 * Paging state: the page the server last reported, the page size sent (10) and the server's
	 * total page count.
	 */
	protected int orderFlag;
	protected int data_current_page = 1;
	protected int data_num_page = 10;
	protected int data_total_page = 1;
	/**
	 * True when the pending response answers a first-page request and must replace the list; false
	 * when a next-page response should be appended.
	 */
	private boolean flag = false;
	private String userId;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private LiveOrHotAdapter adapter;
	private RelativeLayout loadingContent;
	private ProgressBar loadingBar;
	private MasterListDataCallBackImpl callBack;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	/**
	 * Codes: 100 refreshes the adapter and stops the spinners; 999 does the same and disables
	 * load-more; 1000 re-enables load-more; 11 switches between the empty view and the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				adapter.notifyDataSetChanged();
				HideLoadingView();
				refreshLayout.setRefreshing(false);
				break;
			case 999:
				HideLoadingView();
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedLoad(false);
				break;
			case 1000:
				refreshLayout.setIsNeedLoad(true);
				break;
			case 11:
				// An empty adapter shows the no-data layout and turns off both gestures; otherwise
				// load-more is allowed only if pages remain, for example page 1 of 3.
				if (adapter.getCount() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					refreshLayout.setIsNeedRefresh(false);
					refreshLayout.setIsNeedLoad(false);
				} else {
					noDataLayout.setVisibility(View.GONE);
					refreshLayout.setIsNeedRefresh(true);
					if (data_current_page < data_total_page) {
						refreshLayout.setIsNeedLoad(true);
					}
				}
				break;
			}
		}
	};
	
	public static AliveGroupFragment newInstance(Bundle argument) {
		AliveGroupFragment fragment = new AliveGroupFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_refreshlayout_list, null);
		// findViews must come first: initData sets the adapter on listView, and initViews attaches
		// listeners to refreshLayout, both of which findViews looks up.
		findViews(contentView);
		initData();
		setListeners();
		initViews();
		return contentView;
	}

	@Override
	protected void initModule() {

	}

	@Override
	protected void initData() {
		// userId is read once here and reused by every later request.
		userId = UserInfo.getUserInstance().getUser_id();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		callBack = new MasterListDataCallBackImpl();
		// The callback is keyed by getName(), the simple class name, and onDestroyView removes it
		// by the same key.
		mNetWorkRequest.addDataCallBack(getName(), callBack);
		adapter = new LiveOrHotAdapter(getActivity(), mNetWorkRequest);
		listView.setAdapter(adapter);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cur_page", data_current_page + "");
		paramMap.put("num_per_page", data_num_page + "");
		paramMap.put("query_type", "0");
		paramMap.put("user_id", userId);
		requestData(407281, paramMap);
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected void findViews(View parent) {
		refreshLayout = (RefreshLayout) parent.findViewById(R.id.master_swipe_layout);
		listView = (ListView) parent.findViewById(R.id.master_pull_refresh_list);
		loadingContent = (RelativeLayout) parent.findViewById(R.id.loading_content);
		loadingBar = (ProgressBar) parent.findViewById(R.id.loading);
		noDataLayout = (LinearLayout) parent.findViewById(R.id.llt_no_data);
		noDataText = (TextView) parent.findViewById(R.id.tv_no_data);
		noDataText.setText("暂无活跃群");
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initViews() {
		// Both gestures wait 500 ms, posted on the layout, before sending their request.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullDownToRefresh();
					}
				}, 500);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullUpToRefresh();
					}
				}, 500);
			}
		});
	}

	/**
	 * 
	 * datail:上拉加载
	 */
	public void onPullUpToRefresh() {
		// Example: on page 2 of 5 this asks for page 3 with flag false, so rows are appended; on
		// page 5 of 5 it stops the spinner and sends 999 to turn load-more off.
		if (data_current_page < data_total_page) {
			flag = false;
			int nextPage = data_current_page + 1;
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("cur_page", nextPage + "");
			paramMap.put("num_per_page", data_num_page + "");
			paramMap.put("query_type", "0");
			paramMap.put("user_id", userId);
			requestData(407281, paramMap);
		} else {
			refreshLayout.setRefreshing(false);
			handler.sendEmptyMessage(999);
		}
	}

	/**
	 * 
	 * datail:下拉刷新
	 */
	public void onPullDownToRefresh() {
		requestFirstPage();
		// 1000 re-enables load-more, which a previous last page may have turned off.
		handler.sendEmptyMessage(1000);
	}

	private void requestFirstPage() {
		// Resets paging to page 1 of 1 and sets flag, so the response clears the adapter before
		// adding its rows.
		flag = true;
		data_current_page = 1;
		data_total_page = 1;
		data_num_page = 10;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cur_page", data_current_page + "");
		paramMap.put("num_per_page", data_num_page + "");
		paramMap.put("query_type", "0");
		paramMap.put("user_id", userId);
		requestData(407281, paramMap);
	}

	public void requestData(int key, HashMap<String, String> valusMap) {
		// The field is null once onDestroyView has run, so requests made after that are dropped.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.request(key, valusMap);
		}
	}

	public void HideLoadingView() {
		if (loadingContent != null) {
			loadingContent.setVisibility(View.GONE);
			this.isHidden = true;
		}
	}

	class MasterListDataCallBackImpl implements
			NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
			Log.i("",
					"-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			if (funNo == 407281) {
				Log.i(tag,
						"-----in RequestDataSucceed-jsonObject--->" + jsonObject);
				// A first-page response replaces the old rows; a next-page response appends to
				// them.
				if (flag) {
					adapter.clear();
				}
				try {
					// The expected shape is results[0] holding "currentPage" and "totalPages" as
					// strings plus a "data" array. A JSONException keeps any counters and rows
					// already read.
					JSONObject sonjs = (JSONObject) jsonObject.getJSONArray("results")
							.get(0);
					data_current_page = Integer.parseInt(sonjs
							.getString("currentPage"));
					data_total_page = Integer.parseInt(sonjs
							.getString("totalPages"));
					JSONArray arry = sonjs.getJSONArray("data");
					for (int i = 0; i < arry.length(); i++) {
						JSONObject info = arry.getJSONObject(i);
						adapter.addItem(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On the last page, for example 3 of 3, 999 disables load-more; message 11 then
				// leaves it off because current is no longer below total.
				if(data_current_page == data_total_page){
					handler.sendEmptyMessage(999);
				}
				handler.sendEmptyMessage(100);
				handler.sendEmptyMessage(11);
			} else if (407357 == funNo) {
				try {
					JSONObject json = (JSONObject) jsonObject.getJSONArray("results")
							.get(0);
					if (json != null) {
						// Any user_state other than "4" triggers joinPublicGroup, and only when
						// the adapter exists.
						String shenhe = StringHelper.parseJson(json, "user_state");
						if (!"4".equals(shenhe) && adapter != null) {

							adapter.joinPublicGroup();

						}
					}
				} catch (JSONException e) {
				}
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			Log.i(tag,
					"-----in RequestDataError---->");
			String message = Objects + "";
			// On error only code 100 is sent: the spinners stop, but the empty view and the
			// load-more state are not recomputed.
			handler.sendEmptyMessage(100);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1, so the list is replaced rather than kept.
		requestFirstPage();
		MobclickAgent.onPageStart("access_load_find_hot_group_haopingqun");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the request after the callback is removed turns later requestData calls into
		// no-ops.
		if(mNetWorkRequest != null){
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_find_hot_group_haopingqun");
	}
}
