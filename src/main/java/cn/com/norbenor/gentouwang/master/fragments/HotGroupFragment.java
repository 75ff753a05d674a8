/*
 * Shows groups in a paged list with pull-down refresh and pull-up load-more, fetching pages from
 * NetWorkRequestBase under function 407281. initData, onResume and both pull gestures send their
 * requests through requestData. Responses arrive in MasterListDataCallBackImpl, which updates the
 * page counters and the adapter. It then posts numbered messages to the handler, which redraws the
 * list, hides the loading view and adjusts the refresh layout. The refreshing and pageLoading
 * flags are shared between request and response paths. They decide whether a response replaces the
 * list and whether an error steps the page back.
 */
package cn.com.norbenor.gentouwang.master.fragments;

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

import cn.com.norbenor.gentouwang.master.R;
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

public class HotGroupFragment extends NorbeNorBaseFragment {

    private ListView listView;

    private RefreshLayout refreshLayout;

    private LinearLayout noDataLayout;

    private TextView noDataText;

	private String logTag = getClass().getName();

	private boolean firstLoad = true;
	public static HotGroupFragment newInstance(Bundle arg){
		HotGroupFragment fragment = new HotGroupFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	private LiveOrHotAdapter adapter;

    private MasterListDataCallBackImpl dataCallBack;

    private String userId;
	protected NetWorkRequestBase mNetWorkRequest;

	protected int orderFlag;

	private View emptyView = null;

	private boolean loadingHidden = false;

	private RelativeLayout loadingContent;

	private ProgressBar loadingBar;

	/**
	 * Page counters: current is the last page asked for or reported, and total is the server's
	 * page count. Both start at 1, so a pull-up before any response loads nothing.
	 */
	protected int data_current_page = 1;

	protected int data_num_page = 10;

	protected int data_total_page = 1;

	/**
	 * Set by refreshFirstPage and cleared only by onPullUpToRefresh, so every response arriving in
	 * between clears the adapter first.
	 */
	private boolean refreshing = false;

	/**
	 * True only while a pull-up request is outstanding; RequestDataError uses it to tell a failed
	 * page load from other errors.
	 */
	private boolean pageLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_refreshlayout_list, null);
		findViews(view);
		// findViews must come before initData, which sets the adapter on listView; initViews then
		// attaches the gesture listeners.
		initData();
		setListeners();
		initViews();
		return view;
	}

	@Override
	protected void initData() {
		userId = UserInfo.getUserInstance().getUser_id();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack  = new MasterListDataCallBackImpl();
		// Registered under the simple class name, the same key onDestroyView uses to remove it.
		mNetWorkRequest.addDataCallBack(getName(),dataCallBack);
		adapter = new LiveOrHotAdapter(getActivity(), mNetWorkRequest);
		listView.setAdapter(adapter);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cur_page",data_current_page+"");
		params.put("num_per_page",data_num_page+"");
		params.put("query_type", "1");
		params.put("user_id",userId);
		requestData(407281,params);
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View view) {
		refreshLayout = (RefreshLayout)view.findViewById(R.id.master_swipe_layout);
		listView = (ListView)view.findViewById(R.id.master_pull_refresh_list);
		loadingContent = (RelativeLayout) view.findViewById(R.id.loading_content);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading);
		noDataLayout = (LinearLayout)view.findViewById(R.id.llt_no_data);
        noDataText = (TextView)view.findViewById(R.id.tv_no_data);
        noDataText.setText("暂无活跃群");
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initViews() {
        userId = UserInfo.getUserInstance().getUser_id();
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Starts the refresh 500 ms after the gesture, on the layout's message queue.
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

	@Override
	protected void initModule() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so coming back to the fragment replaces the list.
		refreshFirstPage();
		MobclickAgent.onPageStart("access_load_find_hot_group_huoyuequn");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_find_hot_group_huoyuequn");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(null != mNetWorkRequest) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 100 redraws the list and stops the spinner. 999 also turns off load-more, and 1000
			// turns it back on. 11 shows the empty view and disables both gestures when the
			// adapter is empty.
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
                    if(adapter.getCount() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setIsNeedRefresh(false);
                        refreshLayout.setIsNeedLoad(false);
                    }
                    break;
			}
		}
	};

	/** 上拉加载 */
	public void onPullUpToRefresh() {
		Log.i(logTag, "----onPullUpToRefresh-data_current_page-->"+data_current_page);
		Log.i(logTag, "----onPullUpToRefresh-data_num_page-->" + data_num_page);
		// Leaving refresh mode makes this response append to the list instead of replacing it.
		refreshing = false;
		// Example: after page 2 of 5 arrives, this asks for page 3; at page 5 of 5 it stops the
		// spinner and turns off load-more instead.
		if (data_current_page < data_total_page){
			data_current_page++;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cur_page",data_current_page+"");
			params.put("num_per_page",data_num_page+"");
			params.put("query_type", "1");
			params.put("user_id",userId);
			pageLoading = true;
			requestData(407281, params);
		}else{
			refreshLayout.setRefreshing(false);
			handler.sendEmptyMessage(999);
		}
		Log.i(logTag, "----onPullUpToRefresh-data_current_page-->"+data_current_page);
	}

	/** 下拉刷新 */
	public void onPullDownToRefresh() {
		Log.i(logTag, "----onPullDownToRefresh-data_current_page-->"+data_current_page);
		refreshFirstPage();
		// Queued right after the page-1 request, so load-more is turned back on before a
		// single-page response can turn it off again with 999.
		handler.sendEmptyMessage(1000);
	}

	/** 刷新第一页 */
	private void refreshFirstPage() {
		refreshing = true;
		// Resetting total to 1 keeps pull-ups from loading more until the server reports
		// totalPages again.
		data_current_page = 1;
		data_total_page = 1;
		data_num_page = 10;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cur_page",data_current_page+"");
		params.put("num_per_page",data_num_page+"");
		params.put("query_type", "1");
		params.put("user_id",userId);
		requestData(407281, params);
	}

	public void requestData(int funcNo, HashMap<String, String> params){
		// mNetWorkRequest is null after onDestroyView, so a delayed gesture landing after that
		// sends nothing.
		if (mNetWorkRequest == null) {
			return;
		}
		mNetWorkRequest.request(funcNo, params);
	}

    // 关闭加载动画
	public void HideLoadingView() {
		// loadingContent is null until findViews runs; loadingHidden only records that the view
		// was hidden.
		if(loadingContent != null) {
			loadingContent.setVisibility(View.GONE);
			loadingHidden = true;
		}
	}

	class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		public void RequestDataSucceed(JSONObject jsonObject) {

		}

        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            if(funNo == 407281){
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
				pageLoading = false;
				if (refreshing){
					// Clearing here, before parsing, makes a page-1 response replace the list,
					// while a pull-up response appends.
					adapter.clear();
				}

				try {
					// Expects results[0] to hold currentPage, totalPages and data; a JSONException
					// stops the parse but keeps the rows already added, and the messages below are
					// still sent.
					JSONObject currentObject = (JSONObject) jsonObject.getJSONArray("results").get(0);
					data_current_page = Integer.parseInt(currentObject.getString("currentPage"));
					Log.i(logTag, "-----in RequestDataSucceed-data_current_page--->" + data_current_page);
					data_total_page = Integer.parseInt(currentObject.getString("totalPages"));
					Log.i(logTag, "-----in RequestDataSucceed-data_total_page--->" + data_total_page);
					JSONArray dataArrays = currentObject.getJSONArray("data");
					for (int i = 0;i<dataArrays.length();i++){
						JSONObject dataObject = dataArrays.getJSONObject(i);
						adapter.addItem(dataObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On the last page, for example 3 of 3, 999 is queued ahead of 100 and turns off
				// load-more.
				if (data_current_page == data_total_page){
					handler.sendEmptyMessage(999);
				}
				handler.sendEmptyMessage(100);
                // Queued after 100, so the empty check runs once the list has been told about the
                // new rows.
                handler.sendEmptyMessage(11);
            }else
                if(407357 == funNo){
            	JSONObject bodyData = null;
				try {
					bodyData = (JSONObject) jsonObject.getJSONArray("results").get(0);
				} catch (JSONException e) {
					return;
				}
				if(bodyData != null && !"4".equals(StringHelper.parseJson(bodyData, "user_state")) && adapter != null) {
					adapter.joinPublicGroup();
				}
				}
		}

		public void RequestDataError(Object error) {
			Log.i(logTag, "-----in RequestDataError---->");
			String errorText = "" + error;
			// A failed pull-up keeps the page it was on, so the next pull-up asks for it again.
			// Errors of the adapter's join requests share this callback and leave the page alone.
			if (pageLoading && !refreshing) {
				// Example: a pull-up from page 2 had moved the counter to 3; on failure it goes
				// back to 2.
				data_current_page--;
			}
			pageLoading = false;
			// 100 is sent on errors too, so the spinner stops and the list redraws whatever it
			// holds.
			handler.sendEmptyMessage(100);
		}

		public void RequestDataSucceed(Object objName) {
			Log.i("", "-----in RequestDataSucceed- object--->");
		}
	}

}
