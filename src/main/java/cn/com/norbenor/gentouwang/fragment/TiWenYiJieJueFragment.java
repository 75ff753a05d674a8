/*
 * Loads the current user's question list with is_solve "1", ten items per page, into a ListView
 * with pull-down reload and pull-up load-more. Requests go through the network object, and the
 * inner callback parses each reply's page counters and items. The callback then posts message
 * codes to the Handler, which applies them to the adapter, the loading, empty and no-network views
 * and the refresh layout's gestures. The request methods, the callback and the Handler share
 * data_current_page, data_total_page, isPullDownRefresh and pendingItems, and isPullDownRefresh
 * decides whether a reply replaces the list through pendingItems or appends to the adapter. After
 * onDestroyView the network object is null and the refresh listeners skip their work.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.TiWenYiJieJueAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiWenYiJieJueFragment extends NorbeNorBaseFragment {
	private String logTag = getClass().getSimpleName() + "-lxp";

	public static final String ARGUMENT = "argument";

	private int argumentValue;

	/**
	 * 是否为已解决页面，true为已解决
	 */
	private boolean isResolved = true;

	/**
	 * ListView的刷新控件, 加载中bar, 无数据显示的内容
	 */
	private LinearLayout noDataLayout;
	private RefreshLayout refreshLayout;
	private RelativeLayout loadingLayout;
	private TextView noDataText;

	/**
	 * 存放ListView的Adapter ListResolvedAdapter：已解决 ； 反之，未解决
	 */
	protected TiWenYiJieJueAdapter mListResolverAdapter;
	/**
	 * Registered in initData under getName() and removed by that same key in onDestroyView.
	 */
	private QuestionListDataCallBackImpl dataCallBack;
	private LayoutInflater layoutInflater = null;
	private View rootView = null;
	private ListView listView = null;

	/**
	 * Set in initData and nulled in onDestroyView; requestData calls it directly, while the
	 * delayed refresh runnables check it for null before calling in.
	 */
	protected NetWorkRequestBase mNetWorkRequest;
	/**
	 * 上拉加载更多
	 */
	protected int data_current_page = 1; // 当前页面
	protected int data_num_page = 10; // 每页数据条数
	/**
	 * Starts at 1, so no load-more request is made before a reply sets the real total.
	 */
	protected int data_total_page = 1; // 总页数

	protected int orderFlag;
	
	protected String user_id = "";
	/**
	 * 判断是否下拉刷新
	 */
	private boolean isPullDownRefresh = false;
	/**
	 * 将获取到的数据暂存入list，以便下拉刷新时移除所有item
	 */
	private ArrayList<JSONObject> pendingItems = new ArrayList<JSONObject>();
	private TextView retryText,errorInfoText;
	private LinearLayout noNetLayout;
	/**
	 * 错误描述信息，用户无网络提示
	 */
	private String errorInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the field stays 0; getInt also returns 0 for a missing key.
		if (args != null) {
			argumentValue = args.getInt(ARGUMENT);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		View view = inflater.inflate(R.layout.layout_wenda_list, null);
		rootView = view;
		// findViews must run before initViews and initData, which use its fields; initData ends by
		// sending the first request.
		findViews(rootView);
		initViews();
		initModule();
		initData();
		setListeners();
		return rootView;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 获取各个定义的view
	 */
	@Override
	protected void findViews(View ll) {
		// findViewById
		refreshLayout = (RefreshLayout) ll
				.findViewById(R.id.master_swipe_layout);
		listView = (ListView) ll.findViewById(R.id.master_pull_refresh_list);
		loadingLayout = (RelativeLayout) ll.findViewById(R.id.loading_content);
		noDataLayout = (LinearLayout) ll.findViewById(R.id.llt_no_data);
		noDataText = (TextView) ll.findViewById(R.id.tv_no_data);
		noDataText.setText("暂无提问");
		noNetLayout = (LinearLayout) ll.findViewById(R.id.no_net_ll);
		retryText = (TextView) ll.findViewById(R.id.once_load_tv);
		errorInfoText = (TextView) ll.findViewById(R.id.error_info_tv);

	}

	@Override
	protected void initModule() {

	}

	@Override
	protected void setListeners() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		mActivity = getActivity();
		// Also re-read on every reloadData, so a change of user is picked up on the next reload.
		user_id = UserInfo.getUserInstance().getUser_id();
		// 初始化网络请求
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new QuestionListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);

		// 设置ListView适配器
		mListResolverAdapter = new TiWenYiJieJueAdapter(getActivity());
		listView.setAdapter(mListResolverAdapter);
	
		// 访问网络 取数据
		getListData();

	}

	private void getListData() {
		// 创建一个请求
		HashMap<String, String> params = new HashMap<String, String>();
		// The first request uses the field defaults, page "1" with "10" per page.
		params.put("cur_page", "" + data_current_page);// 当前页数
		params.put("num_per_page", "" + data_num_page);// 每页条数
		params.put("is_solve", "1");
		params.put("user_id", user_id);
		// The callback's switch handles replies for function number 407389.
		requestData(407389, params);
	}

	/**
	 * 请求网络
	 */
	public void requestData(int funNo, HashMap<String, String> params) {
		mNetWorkRequest.request(funNo, params);
	}

	@Override
	protected void initViews() {
		// 为SwipeRefreshLayout设置下拉刷新监听器
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 设置刷新一次的时间
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The view may be gone by the time this runs 500 ms later; a null
								// request object means onDestroyView has run.
								if (mNetWorkRequest != null)
									onPullDownToRefresh();
							}
						}, 500);
					}
				});
		// 为SwipeRefreshLayout设置上拉刷新监听器
		refreshLayout
				.setOnLoadListener(new RefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The delayed load-more uses the same check.
								if (mNetWorkRequest != null)
									onPullUpToRefresh();
							}
						}, 500);
					}
				});

	}

	/**
	 * 上拉刷新
	 */
	public void onPullUpToRefresh() {
		// At page 1 of 4 this requests page 2; at 4 of 4 it stops the spinner and message 999
		// disables load-more.
		if (data_current_page < data_total_page) {
			// Cleared so the reply's items are appended rather than replacing the list.
			isPullDownRefresh = false;
			// RequestDataError steps this back if the page fails to load.
			data_current_page++;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cur_page", "" + data_current_page);
			params.put("num_per_page", "" + data_num_page);
			params.put("is_solve", "1");
			params.put("user_id", user_id);
			requestData(407389, params);

		} else {
			refreshLayout.setRefreshing(false);
			handler.sendEmptyMessage(999);
		}

	}

	/**
	 * 下拉刷新
	 */
	public void onPullDownToRefresh() {

		reloadData();
		
		// Re-enables load-more, which message 999 turns off on a last page; a reply that is again
		// on the last page sends 999 once more.
		handler.sendEmptyMessage(1000);

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume reloads page 1, so the first show sends both this request and the one from
		// initData.
		reloadData();
		// Re-enables load-more, as a pull-down refresh does.
		handler.sendEmptyMessage(1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	/**
	 * 从第一页重新加载数据
	 */
	private void reloadData() {
		// Routes the reply's items through pendingItems, so message 100 replaces the list.
		isPullDownRefresh = true;
		
		data_current_page = 1;
		// A total of 1 blocks load-more until the reply reports the real page count.
		data_total_page = 1;
		data_num_page = 10;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cur_page", "" + data_current_page);// 当前页数
		params.put("num_per_page", "" + data_num_page);// 每页条数
		params.put("is_solve", "1");
		// Takes a fresh user id for each reload; load-more reuses whatever this stored.
		user_id = UserInfo.getUserInstance().getUser_id();
		params.put("user_id", user_id);
		requestData(407389, params);
	}

	public void HideLoadingView() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	public void ShowNoNetView(){
		HideLoadingView();
		errorInfoText.setText(errorInfo);
		// Both gestures are disabled and the list is cleared until the retry text is tapped.
		noDataLayout.setVisibility(View.GONE);
		refreshLayout.setIsNeedLoad(false);
		refreshLayout.setIsNeedRefresh(false);
		noNetLayout.setVisibility(View.VISIBLE);
		mListResolverAdapter.clear();
		mListResolverAdapter.notifyDataSetChanged();
		// Each call replaces the listener; a tap shows loading, hides this view, reloads page 1
		// and re-enables both gestures.
		retryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadingLayout
				.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				reloadData();
				refreshLayout.setIsNeedLoad(true);
				refreshLayout.setIsNeedRefresh(true);
			}
		});
	}

	/**
	 * 请求回调
	 */
	class QuestionListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.i(logTag, "yijiejue----funNo--->" + funNo + "jsonObject----->"
					+ jsonObject);
			switch (funNo) {

			// 获取提问列表
			case 407389:
				try {
					// Expects results with a first element holding currentPage and totalPages as
					// strings plus a data array; a missing key or an empty results array throws
					// JSONException, caught below, so the counters keep their old values.
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					JSONObject object = (JSONObject) jsonArray.get(0);

					// The server's counters replace the local ones, e.g. "3" of "3" means the next
					// pull-up only triggers message 999.
					data_current_page = Integer.parseInt(object
							.getString("currentPage"));
					data_total_page = Integer.parseInt(object
							.getString("totalPages"));

					JSONArray jsonArrayObj = object.getJSONArray("data");
					if (isPullDownRefresh)
						pendingItems.clear();// 清空list
					for (int i = 0; i < jsonArrayObj.length(); i++) {
						JSONObject jsonObj = jsonArrayObj.getJSONObject(i);
						// Reload items are staged for message 100, while load-more items go
						// straight into the adapter.
						if (isPullDownRefresh)
							pendingItems.add(jsonObj);
						else
							mListResolverAdapter.addItem(jsonObj);
					}

				} catch (JSONException e) {
					// 判断字段不存在
					e.printStackTrace();
				}

				// 判断是否是最后一页
				if (data_current_page == data_total_page) {
					// A list that fits on one page, 1 of 1, turns load-more off here.
					handler.sendEmptyMessage(999);
				}

				// 刷新listview
				handler.sendEmptyMessage(100);// 由handler异步更新
				// Sent after 100, so the empty check counts the adapter after the swap.
				handler.sendEmptyMessage(11);
				break;

			}

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(Object object) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataError(Object jsonObject) {

			Log.i(logTag, "jsonObject----->" + jsonObject);
			
			try {	
				// A non-Bundle argument fails this cast; the empty catch swallows it and the
				// cleanup below still runs.
				Bundle b = (Bundle)jsonObject;
				String error_type =  b.getString("error_type");
				// Stored for ShowNoNetView to put into errorInfoText.
				TiWenYiJieJueFragment.this.errorInfo = b.getString("error_info");
				// Only error type "10001" shows the no-network view; other errors store
				// error_info. Every error, Bundle or not, then ends the loading state.
				if("10001".equals(error_type)){		
					handler.sendEmptyMessage(1100);
				}
			} catch (Exception e) {
			}
			// Undoes the load-more increment, e.g. a failed page 2 puts the counter back to 1;
			// reloads already start from page 1.
			if (!isPullDownRefresh && data_current_page > 1) {
				data_current_page--;
			}
			// Runs on the Handler's thread, where the views are changed.
			handler.post(new Runnable() {
				@Override
				public void run() {
					HideLoadingView();
					refreshLayout.setRefreshing(false);
				}
			});

		}

	}

	/**
	 * Made without a Looper, so it uses the thread that constructs the fragment. Codes: 100 shows
	 * fetched items, 999 marks the last page, 11 toggles the empty view, 1000 enables load-more,
	 * and 1100 shows the no-network view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 100:
				/**
				 * 清空所有item，填加新的item
				 */
				if (isPullDownRefresh) {
					// Only a reload swaps the list; load-more items were added in the callback.
					mListResolverAdapter.clear();
					mListResolverAdapter.addAll(pendingItems);
				}
				HideLoadingView();
				mListResolverAdapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
				break;
			case 999:
				HideLoadingView();
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedLoad(false);
				break;
			case 11:
				// An empty list shows the no-data layout and disables both gestures. A non-empty
				// list hides that layout and turns refresh back on.
				if (mListResolverAdapter.getCount() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);// 显示无数据
					refreshLayout.setIsNeedLoad(false);
					refreshLayout.setIsNeedRefresh(false);
				} else {
					noDataLayout.setVisibility(View.GONE);
					// Load-more is not touched here, so it stays as message 999 or 1000 left it.
					refreshLayout.setIsNeedRefresh(true);
				}
				break;
			case 1000:
				refreshLayout.setIsNeedLoad(true);
				break;
			case 1100:
				/**
				 * 显示无网络界面
				 */
				ShowNoNetView();
				break;
			}

		}
	};

}
