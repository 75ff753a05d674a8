/*
 * Shows a paged, pull-to-refresh list built from server rows requested with function number 407390
 * and the parameters cur_page, numPerPage, is_solve=1 and user_id. A full reload (loadFirstPage)
 * and a next-page load (onPullUpToRefresh) both go through requestData, and
 * AnswerListDataCallBackImpl receives the result. The callback parses the response, updates the
 * page counters and hands every view change to messageHandler as numbered messages or posted
 * runnables. isFullReload, set by whichever load started last, decides whether the rows replace
 * the list or are appended to it.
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
import cn.com.norbenor.gentouwang.adapter.HuiDaYiJieJueAdapter;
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

public class HuiDaYiJieJueFragment extends NorbeNorBaseFragment  {
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	
    public static final String ARGUMENT = "argument";
	protected int orderFlag;
	private boolean isFirstLoad = true;
	protected NetWorkRequestBase mNetWorkRequest;//网络访问类
	private LayoutInflater layoutInflater = null;	
	private View rootView = null;
	
	private ListView listView = null;
	
	
	protected HuiDaYiJieJueAdapter mListResolverAdapter;
	protected int data_current_page = 1;				//当前页
	protected int data_num_page = 10;					//每一页显示数量
	/**
	 * Set from each response's totalPages. When data_current_page reaches it, message 999 turns
	 * off pull-up loading.
	 */
	protected int data_total_page = 1;					//总页数
	protected String curPage = "1";						//当前页
	protected String user_id = "";                       //user_id
	
	/**
	 * True after loadFirstPage and false after onPullUpToRefresh. It picks replace or append for
	 * the next response, and whether a failed request rolls back data_current_page.
	 */
	private boolean isFullReload = false;
	private RefreshLayout refreshLayout;
	private RelativeLayout loadingContent;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	/**
	 * Holds one full reload's rows until message 100 moves them into the adapter.
	 */
	private ArrayList<JSONObject> resultItems = new ArrayList<>();
	private int argumentValue;
	
	private LinearLayout noNetLayout;
	private TextView onceLoadText;
	private TextView errorInfoText;
	private String errorMessage = "";

	/**
	 * The no-argument Handler uses the Looper of the thread that builds the fragment. Codes: 100
	 * shows loaded rows, 999 ends refreshing and disables load-more, 1000 re-enables it, 11 shows
	 * the empty view, 1100 shows the no-network view.
	 */
	private Handler messageHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 100:
      			//回调主线程，更新UI
    			
    			if(isFullReload) {
    				mListResolverAdapter.clear();
    				mListResolverAdapter.addAll(resultItems);
    			}
    			//停止刷新
    			HideLoadingView();
    			mListResolverAdapter.notifyDataSetChanged();//刷新列表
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
    			// The paging branch queues its addItem runnables before sending 100 and 11, so
    			// this count already includes the newly appended rows.
    			if (mListResolverAdapter.getCount() == 0) {
    				noDataLayout.setVisibility(View.VISIBLE);
    				refreshLayout.setIsNeedLoad(false);
    				refreshLayout.setIsNeedRefresh(false);
				}
    			break;
    		case 1100:
    			showNoNetView();
    			break;
    		default:
    			
    			break;
    		}
    	};
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle bundle = getArguments();
	    if (bundle != null) {
	        argumentValue = bundle.getInt(ARGUMENT);
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		this.layoutInflater = inflater;
		rootView = layoutInflater.inflate(R.layout.layout_wenda_list, null);
		// findViews must run first, because initViews, initData and setListeners all use the views
		// it looks up.
		findViews(rootView);
		initViews();
		initModule();
		initData();
		setListeners();
		return rootView;
	}

	
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
	
	@Override
	protected void findViews(View container) {
		refreshLayout = (RefreshLayout) container.findViewById(R.id.master_swipe_layout);
		listView = (ListView) container.findViewById(R.id.master_pull_refresh_list);
		loadingContent = (RelativeLayout) container.findViewById(R.id.loading_content);
		noDataLayout = (LinearLayout) container.findViewById(R.id.llt_no_data);
		noDataText = (TextView) container.findViewById(R.id.tv_no_data);
		noDataText.setText("暂无回答");
		
		noNetLayout = (LinearLayout) container.findViewById(R.id.no_net_ll);
		onceLoadText = (TextView) container.findViewById(R.id.once_load_tv);
		errorInfoText = (TextView) container.findViewById(R.id.error_info_tv);
	
	}
	
	@Override
	protected void initModule() {
	
	}
	
	@Override
	protected void setListeners() {
		// Retry undoes showNoNetView: the spinner comes back, the error panel hides, both gestures
		// are enabled again and a full reload starts.
		onceLoadText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingContent.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				refreshLayout.setIsNeedLoad(true);
				refreshLayout.setIsNeedRefresh(true);
				loadFirstPage();
			}
		});
	}
 
	@Override
	protected void initData() {
		
		mActivity = getActivity();
		// Read once here. Every later request reuses this user_id.
		user_id = UserInfo.getUserInstance().getUser_id();
		// 请求类
		mNetWorkRequest = new NetWorkRequestBase(getName());
		answerListCallBack = new AnswerListDataCallBackImpl();
		// Registered under getName(), the same key onDestroyView removes.
		mNetWorkRequest.addDataCallBack(getName(), answerListCallBack);
		
		/* 动态数据适配器 */
		mListResolverAdapter = new HuiDaYiJieJueAdapter(getActivity());
		listView.setAdapter(mListResolverAdapter);
		// isFullReload is still false, so the first response goes through the append branch row by
		// row instead of the resultItems buffer.
		data_current_page = 1;
		getListData();
	}
	
	private void getListData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cur_page", "" + data_current_page);
		map.put("numPerPage", "" + data_num_page);
		map.put("is_solve", "1");
		map.put("user_id", user_id);
		// requestData does nothing once mNetWorkRequest has been set to null in onDestroyView.
		requestData(407390, map);
	}
	
	// 动态数据回调
	private AnswerListDataCallBackImpl answerListCallBack;
	class AnswerListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataError(Object Objects) {
			 Log.i(logTag, "jsonObject----->" + Objects);
			
			try {
				// A non-Bundle argument throws here. The empty catch skips the 1100 check, and the
				// rollback and spinner hiding below still run.
				Bundle bundle = (Bundle) Objects;
				String error_type = bundle.getString("error_type");
				errorMessage = bundle.getString("error_info");
				// Only this error_type switches to the no-network view. Every error, Bundle or not,
				// then ends the loading state.
				if ("10001".equals(error_type)) {
					messageHandler.sendEmptyMessage(1100);
				}
			} catch (Exception e) {
			}
			// Example: a pull-up moved the page from 2 to 3 and the request failed, so the page
			// goes back to 2 and the next pull-up asks for page 3 again.
			if (!isFullReload && data_current_page > 1) {
				data_current_page--;
			}
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					HideLoadingView();
					refreshLayout.setRefreshing(false);
				}
			});
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.i(logTag, "yijiejue----funNo--->" + funNo +  "jsonObject----->" + jsonObject);
			
			if (funNo == 407390) {
				Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
				try {
					// Expects results[0] to hold currentPage and totalPages as strings, plus the
					// data array of rows.
					JSONObject  object = (JSONObject) jsonObject.getJSONArray("results").get(0);
					data_current_page = Integer.parseInt(object.getString("currentPage"));
					data_total_page = Integer.parseInt(object.getString("totalPages"));

					JSONArray data = object.getJSONArray("data");
					// A full reload buffers rows in resultItems so the handler can clear and
					// refill the adapter in one step. Paging appends each row to the adapter on the
					// handler's thread.
					if(isFullReload) {
						resultItems.clear();
					}
					for (int i = 0; i < data.length(); i++) {
						// Declared final so the posted Runnable can capture it.
						final JSONObject adviser = data.getJSONObject(i);
						if(isFullReload) {
							resultItems.add(adviser);
							
						} else {
							messageHandler.post(new Runnable() {
								@Override
								public void run() {
									mListResolverAdapter.addItem(adviser);
									mListResolverAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				//刷新UI（通过消息发送到主线程完成）
				if (data_current_page == data_total_page) {
					messageHandler.sendEmptyMessage(999);
				}
				messageHandler.sendEmptyMessage(100);
				messageHandler.sendEmptyMessage(11);
			}
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {
			
		}

		@Override
		public void RequestDataSucceed(Object object) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->" );
		}

	}
	
	public void requestData(int funNo, HashMap<String, String> paramMap) {
		if (mNetWorkRequest != null) {
			mNetWorkRequest.request(funNo, paramMap);
		}
	}

	@Override
	protected void initViews() {

		/* 刷新列表 */
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Each gesture waits 500 ms before its load starts.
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

	public void onPullUpToRefresh() {
		
		isFullReload = false;
		
		// Example: at page 2 of 5 this requests page 3. At page 5 of 5 no request is sent, and 999
		// stops the spinner and disables load-more.
		if (data_current_page < data_total_page) {
			
			data_current_page++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cur_page", "" + data_current_page);
			map.put("numPerPage", "" + data_num_page);
			map.put("is_solve", "1");
			map.put("user_id", user_id);
			requestData(407390, map);
		} else {
			refreshLayout.setRefreshing(false);
			messageHandler.sendEmptyMessage(999);
		}
	}

	public void onPullDownToRefresh() {
		loadFirstPage();
		// Re-enables load-more that an earlier 999 turned off. It is queued right away, ahead of
		// this reload's response.
		messageHandler.sendEmptyMessage(1000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// Removing the callback and dropping the request object turns later requestData calls into
		// no-ops.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}
	
	
	private void loadFirstPage() {
		isFullReload = true;
		
		data_current_page = 1;
		// totalPages is reset to 1 until the response arrives, so a pull-up before then sends no
		// request.
		data_total_page = 1;
		data_num_page = 10;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cur_page", "" + data_current_page);
		map.put("numPerPage", "" + data_num_page);
		map.put("is_solve", "1");
		map.put("user_id", user_id);
		requestData(407390, map);
	}
	
	public void HideLoadingView() {
		// The null check allows a call before findViews has assigned loadingContent.
		if (loadingContent != null) {
			 loadingContent.setVisibility(View.GONE);
		}
		
	}
	
	public void showNoNetView() {
		HideLoadingView();
		noNetLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		errorInfoText.setText(errorMessage);
		refreshLayout.setIsNeedLoad(false);
		refreshLayout.setIsNeedRefresh(false);
		// Clears the rows so that only the error panel shows. With both gestures disabled, the
		// retry text becomes the only way to load again.
		mListResolverAdapter.clear();
		mListResolverAdapter.notifyDataSetChanged();
	}
}
