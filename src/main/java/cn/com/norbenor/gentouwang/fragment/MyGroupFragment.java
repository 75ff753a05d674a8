/*
 * Shows the signed-in user's groups in a list that loads one page at a time, with pull-down to
 * reload, pull-up to fetch the next page, and separate empty, loading and no-network views.
 * Requests go through a NetWorkRequestBase that is registered under getName(), and responses come
 * back to the inner OptionListDataCallBackImpl. That callback fills the adapter through
 * addGroupItem and posts integer codes to the handler, which changes the views. The paging fields
 * data_current_page, data_total_page and isRefreshing are shared by the request methods and the
 * callback. The callback is unregistered when the view is destroyed.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.HotGroupActivity;
import cn.com.norbenor.gentouwang.activities.MyGroupActivity;
import cn.com.norbenor.gentouwang.adapter.MineGroupAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupFragment extends NorbeNorBaseFragment {
	public static final String ARGUMENT = "argument";
	private String logTag = getClass().getSimpleName() + "-lxp";
	private MyGroupActivity activity;
	private boolean firstLoad = true;
	private LayoutInflater layoutInflater = null;
	private View rootView = null;
	private RefreshLayout refreshLayout;
	private ListView listView = null;
	private RelativeLayout loadingContent;
	private ProgressBar loadingBar;
	private boolean loadingShown = false;
	private TextView findGroupText;
	private TextView noDataText;
	private ImageView noDataImage;
	private LinearLayout noDataLayout;
	//网络请求相关
    protected NetWorkRequestBase mNetWorkRequest ;
	private OptionListDataCallBackImpl dataCallBack;
	// 列表adapter
	protected MineGroupAdapter mListGroupAdapter;
	/**
	 * Holds each is_owner value seen in the current list, so addGroupItem knows when to insert a
	 * header row; it is cleared together with the adapter on refresh and on the no-network view.
	 */
	ArrayList<String> ownerIds = new ArrayList<String>();
	/**
	 * Page last reported by the server; it is advanced only by a response, not by the request for
	 * the next page.
	 */
	protected int data_current_page = 1;
	protected int data_num_page = 10;
	private boolean isRefreshing = false; 
	protected int data_total_page = 1;
	private TextView onceLoadText;
	private TextView errorInfoText;
	private LinearLayout noNetLayout;
	private String errorInfo = "";
	private int type;
	/**
	 * Applies view changes for the codes sent by the paging and callback code: 100 shows new data
	 * and stops the spinners, 1000 empties the list and re-enables load-more, 999 stops spinners
	 * and disables load-more, 11 toggles the empty view, and 1100 shows the no-network view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				mListGroupAdapter.notifyDataSetChanged();
				HideLoadingView();
				refreshLayout.setRefreshing(false);
				break;
			case 1000:
				mListGroupAdapter.clear();
				mListGroupAdapter.notifyDataSetChanged();
				refreshLayout.setIsNeedLoad(true);
				break;
			case 999:
				HideLoadingView();
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedLoad(false);
				break;
			case 11:
				// With an empty list, both pull gestures are switched off, so the user leaves the
				// empty state only through a reload such as onActivityResult.
				if (mListGroupAdapter.getCount() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					
					refreshLayout.setIsNeedLoad(false);
					refreshLayout.setIsNeedRefresh(false);
				} else {
					noDataLayout.setVisibility(View.GONE);
				}
				break;
			case 1100:
				showNoNetView();
				break;
			default:
			}
		}
	};

	public static MyGroupFragment newInstance(Bundle argument) {
		MyGroupFragment fragment = new MyGroupFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			type = arguments.getInt(ARGUMENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		rootView = inflater.inflate(R.layout.layout_group_list, null);
		findViews(rootView);
		initData();
		initViews();
		setListeners();
		return rootView;
	}

	@Override
	protected void initModule() {
	}

    /**
     * 网络请求
     * @param funcNo
     * @param hashMap
     */
    public  void requestData(int funcNo,HashMap<String,String> hashMap){
        // The request object is null after onDestroyView, so a request made after that is dropped.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.request(funcNo, hashMap);
        }
    }
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	protected void setListeners() {
		findGroupText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HotGroupActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Each pull handler runs 500 ms after the gesture, posted on the refresh layout.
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
		// Example: current 2 and total 3 asks for cur_page 3. With current 1 and total 1, no
		// request is made and 999 turns off load-more.
		if (data_current_page < data_total_page) {
			// Cleared so the response appends the next page rather than clearing the list first.
			isRefreshing = false;
			// The next page is requested without advancing the counter. The response sets it to
			// the server's currentPage.
			Log.w("data_current_page=", "" + (data_current_page + 1));
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("cur_page", "" + (data_current_page + 1));
			hashMap.put("num_per_page", "" + data_num_page);
			hashMap.put("user_id", UserInfo.getUserInstance().getUser_id());
			requestData(407251, hashMap);
		} else {
			refreshLayout.setRefreshing(false);
			handler.sendEmptyMessage(999);
		}
	}

	public void onPullDownToRefresh() {
		// The request is sent before 1000 empties the list. The response also clears the list,
		// because reloadData set isRefreshing.
		reloadData();
		handler.sendEmptyMessage(1000);
	}
	
	/**
	 *刷新数据
	 */
	public void refreshData() {
		reloadData();
		handler.sendEmptyMessage(1000);
	}

	private void reloadData() {
		// Resets paging to page 1 with 10 per page. The flag stays true until a load-more request
		// clears it, so the response replaces the list.
		isRefreshing = true;
		data_current_page = 1;
		data_total_page = 1;
		data_num_page = 10;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cur_page", "" + data_current_page);
		hashMap.put("num_per_page", "" + data_num_page);
		hashMap.put("user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407251, hashMap);
	}

	@Override
	protected void initData() {
		// Runs from onCreateView after findViews, because it sets the adapter on listView; the
		// host must be a MyGroupActivity or the cast fails.
		this.activity = (MyGroupActivity) getActivity();
		//网络请求初始化
		mNetWorkRequest = new NetWorkRequestBase(getName());
		//数据回调初始化
		dataCallBack = new OptionListDataCallBackImpl();
        // The callback is keyed by the same name that onDestroyView uses to remove it.
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        mListGroupAdapter = new MineGroupAdapter(activity);
        listView.setAdapter(mListGroupAdapter);
        // Pull-down starts disabled for the first load, which asks for page 1 without
        // isRefreshing, so nothing is cleared.
        refreshLayout.setIsNeedRefresh(false);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cur_page", "" + data_current_page);
        hashMap.put("num_per_page", "" + data_num_page);
        hashMap.put("user_id", UserInfo.getUserInstance().getUser_id());
        requestData(407251, hashMap);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if(mNetWorkRequest != null)
        {
            // After removal, responses no longer reach this fragment's views.
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
	}
	
	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View root) {
		refreshLayout = (RefreshLayout) root.findViewById(R.id.master_swipe_layout);
		listView = (ListView) root.findViewById(R.id.master_pull_refresh_list);
		loadingContent = (RelativeLayout) root.findViewById(R.id.loading_content);
		loadingBar = (ProgressBar) root.findViewById(R.id.loading);
		
		findGroupText = (TextView) root.findViewById(R.id.tv_find_group);
		noDataLayout = (LinearLayout) root.findViewById(R.id.llt_no_data);
		noDataText = (TextView) root.findViewById(R.id.tv_no_data);
		noDataText.setText("世界那么大，赶快加个群吧！");
		noDataImage = (ImageView) root.findViewById(R.id.iv_no_data);
		noDataImage.setBackgroundResource(R.drawable.qunzu_nodata);
		
		noNetLayout = (LinearLayout) root.findViewById(R.id.no_net_ll);
		onceLoadText = (TextView) root.findViewById(R.id.once_load_tv);
		errorInfoText = (TextView) root.findViewById(R.id.error_info_tv);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK triggers a reload; the loading overlay is shown until
		// message 100 hides it.
		if(1 == requestCode && Activity.RESULT_OK == resultCode){
			showLoadingView();
			refreshData();
		}
	}
	
	public void HideLoadingView(){
		if (null != loadingContent) {
			loadingContent.setVisibility(View.GONE);
			loadingShown = true;
		}
	}

	public void showLoadingView(){
		if (null != loadingContent) {
			loadingContent.setVisibility(View.VISIBLE);
			loadingShown = true;
		}
	}
	
	public  void showNoNetView(){
		HideLoadingView();
		// Also clears the list and ownerIds, so the retry handler starts from an empty list.
		noNetLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		errorInfoText.setText(errorInfo);
		refreshLayout.setIsNeedLoad(false);
		mListGroupAdapter.clear();
		ownerIds.clear();
		mListGroupAdapter.notifyDataSetChanged();
		onceLoadText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry shows the overlay, re-enables load-more and reloads page 1.
				loadingContent.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				refreshLayout.setIsNeedLoad(true);
				reloadData();
			}
		});
	}
	
	/**
	 * 添加组
	 * @param jsonObject
	 */
	private void addGroupItem(JSONObject jsonObject){
		// Rows are grouped by is_owner: the first time a value appears, a header object carrying
		// that value with type 0 is added before the row. Example: values A, A, B give header A,
		// row, row, header B, row.
		String is_owner = StringHelper.parseJson(jsonObject, "is_owner");
		Log.w("", "Tradingaa=" + is_owner);
		Log.w("", "Tradingaa=" + ownerIds.contains(is_owner));
		if(ownerIds.contains(is_owner)){
			ownerIds.add(is_owner);
			mListGroupAdapter.addItem(jsonObject);
		}else{
			ownerIds.add(is_owner);
			JSONObject json = new JSONObject();
			try {
				json.put("is_owner", is_owner);
				json.put("type", 0);
				mListGroupAdapter.addItem(json);
				mListGroupAdapter.addItem(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	class OptionListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(JSONObject dataObject) {
			
		}

		@Override
		public void RequestDataSucceed(Object object) {
			
		}

		@Override
		public void RequestDataSucceed(JSONObject dataObject, int funNo) {
			if (funNo == 407251) {
				// On a reload the old rows and owner values are dropped before the new page is
				// added; on load-more they are kept.
				if (isRefreshing) {
					mListGroupAdapter.clear();
					ownerIds.clear();
				}
				try {
					// Paging numbers and the rows come from the first element of results, and
					// data1 is a JSON string that is parsed again as an array.
					JSONObject jObj = (JSONObject) dataObject
							.getJSONArray("results").get(0);
					data_current_page = Integer.parseInt(jObj.getString("currentPage"));
					data_total_page = Integer.parseInt(jObj.getString("totalPages"));
					String data1 = StringHelper.parseJson(jObj, "data1");
					JSONArray jsonArray = new JSONArray(data1);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						addGroupItem(jsonObject);
					}
				} catch (JSONException e) {
					// If parsing fails, the paging fields keep their old values and the messages
					// below are still sent, so the spinners stop.
					e.printStackTrace();
				}

				// On the last page, 999 turns off load-more before 100 refreshes the list; 11 then
				// checks whether the empty view is needed.
				if (data_current_page == data_total_page) {
					handler.sendEmptyMessage(999);
				}
				handler.sendEmptyMessage(100);
				handler.sendEmptyMessage(11);
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			String string = Objects + "";
			CustomToast.toast(getActivity(), string);
			handler.sendEmptyMessage(100);
			try {
				// A non-Bundle error is caught below, after the toast and 100. Error type
				// "10001" switches to the no-network view.
				Bundle bundle = (Bundle) Objects;
				String errorType = bundle.getString("error_type");
				// Kept in a field for showNoNetView, which shows it on the no-network view.
				errorInfo = bundle.getString("error_info");
				if("10001".equals(errorType)){
    				handler.sendEmptyMessage(1100);
    			}
			} catch (Exception e) {
			}
		}
	}
}
