/*
 * Shows the 大盘直播 list, loaded with function 407427 and the current user id. Responses reach
 * MasterListDataCallBackImpl, which is registered on a NetWorkRequestBase keyed by getName(). The
 * callback stores each response in the disk cache and fills the list. On the first load, rows go
 * straight to the adapter. During a refresh they collect in pendingItems, and the uiHandler swaps
 * them into the adapter on message 100. A 407357 response can trigger adapter.joinPublicGroup. A
 * failure while offline refills the adapter from the cached 407427 response.
 */
package cn.com.norbenor.gentouwang.master.fragments.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.FindGroupAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐 -> 大盘直播
 */
public class FindGroupFragments extends NorbeNorBaseFragment {
	private String className = this.getClass().getName();
	private TextView typeTitle;
	protected NetWorkRequestBase mNetWorkRequest;
	private FindGroupAdapter adapter;
	private boolean firstLoad = true;
	private ListView groupList;
	protected ImageView huan_yi_huan_icon;
	private LinearLayout refreshLayout;
	/**
	 * Registered and removed under the same key, getName(), so the two calls must agree on it.
	 */
	private MasterListDataCallBackImpl dataCallBack;
	
	private View contentView = null;
	/**
	 * Set true by refreshData and cleared only by the offline fallback. While true, results are
	 * staged in pendingItems instead of being appended.
	 */
	private boolean refreshing = false;
	
	private String userId = "";
	/**
	 * Staging list written by the callback and read on message 100, which then replaces the
	 * adapter's contents with it.
	 */
	private  ArrayList<JSONObject> pendingItems = new ArrayList<JSONObject>();

	public static FindGroupFragments newInstance(Bundle data) {
		FindGroupFragments f = new FindGroupFragments();
		f.setArguments(data);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built once per view lifecycle and cached. findViews must come before initData, which sets the
		// adapter on groupList.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.find_data_group_list, null);
			findViews(contentView);
			initViews();
			initModule();
			initData();
			setListeners();
		}

		return contentView;
	}

	@Override
	protected void initData() {
		userId = UserInfo.getUserInstance().getUser_id();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new MasterListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		// The adapter gets this same request object. Requests it sends through that object report
		// to dataCallBack, which handles 407357 even though this class never sends it.
		adapter = new FindGroupAdapter(getActivity(),mNetWorkRequest);
		groupList.setAdapter(adapter);

		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("user_id", userId);
		// refreshing is still false here, so this first load appends rows directly to the adapter.
		requestData(407427, parame);
	}

	public void requestData(int funcNo,HashMap<String, String> parame) {
		mNetWorkRequest.request(funcNo, parame);
	}

	@Override
	protected String getName() {
		// Always returns "FindGroupFragments", which serves as the key for the request object and
		// its callback.
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View root) {
		typeTitle = (TextView) root.findViewById(R.id.find_type);
		typeTitle.setText("大盘直播");
		huan_yi_huan_icon = (ImageView) root.findViewById(R.id.huan_yi_huan_icon);
		refreshLayout = (LinearLayout) root.findViewById(R.id.llt_refresh);
		// The swap button row is hidden, so this list has no manual refresh. Refreshes only come
		// from onResume.
		refreshLayout.setVisibility(View.GONE);
		
		groupList = (ListView) root.findViewById(R.id.find_group_list);
		groupList.setFocusable(false);
		groupList.setFocusableInTouchMode(false);
	}
	
	
	@Override
	protected void setListeners() {
	}
	
	/**
	 * Reads the user id again because the login state may have changed since initData. Setting
	 * refreshing makes the response replace the list instead of adding to it.
	 */
	private void refreshData() {
		refreshing = true;
		userId = UserInfo.getUserInstance().getUser_id();
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("user_id", userId);
		requestData(407427, parame);
	}

	@Override
	protected void initModule() {
	}
	@Override
	public void onRefresh() {
		
	}
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, normally the
	 * main thread. The adapter is therefore changed there, even when the callback runs elsewhere.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
			{
				// For example, with 3 rows shown and 2 new items pending, the list ends with
				// exactly those 2.
				if (refreshing){
					adapter.clear();
					adapter.addAll(pendingItems);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			}
		}
	};
	
	@Override
	public void  onResume(){
		super.onResume();
		// Logged-out users keep whatever initData loaded. No refresh is requested for them.
		if (UserInfo.getUserInstance().isLogin()) {
			refreshData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing contentView here makes the next onCreateView inflate again and rerun initData.
		// This happens only when the request object still existed.
		if (mNetWorkRequest != null) {

			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
			contentView = null;
		}
	}

	class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object object) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			if (funNo == 407427) {
				// The cache is written before parsing, even when results turn out empty, so the
				// offline fallback sees the last response received.
				NorbenorHttpService.getDiskCache().put(funNo + "", jsonObject);
				try {
					JSONArray results = jsonObject.getJSONArray("results");

					// An empty or missing array returns before message 100. The list and
					// pendingItems then keep their current contents.
					if(results == null || results.length() <= 0){
						return;
					}
					if (refreshing) {
						pendingItems.clear();
					}
					for (int i = 0; i < results.length(); i++) {
						JSONObject j = results.getJSONObject(i);
						if (refreshing) pendingItems.add(j);
						else  adapter.addItem(j);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even after a JSONException, so rows added before the failure still get
				// shown.
				uiHandler.sendEmptyMessage(100);
			}else if(407357 == funNo){
				JSONObject json;
				try {
					JSONArray results = jsonObject.getJSONArray("results");
					
					// Only the first result row is read. A missing array or row ends handling
					// silently.
					json = (JSONObject) results.get(0);
				} catch (JSONException e) {
					return ;
				}
				if(json != null){
					// Any user_state other than "4", including a missing one, triggers
					// joinPublicGroup when the adapter exists.
					if(!"4".equals(StringHelper.parseJson(json,"user_state"))){
						if(adapter != null){
							adapter.joinPublicGroup();
						}
					}
				}
			}
		}

		@Override
		public void RequestDataError(Object Objects) {

			// Errors while connected are ignored. Only the offline case falls back to the disk
			// cache.
			if (!NetWorkUtil.isNetworkConnected(CoreApplication.getInstance())) {
				JSONObject getjo = NorbenorHttpService
						.getDiskCache().getAsJSONObject("407427");
				if (getjo != null) {
					try {
						JSONArray results = getjo.getJSONArray("results");
						if(results == null || results.length() <= 0){
							return;
						}
						// The offline fallback ends any refresh and refills the adapter
						// directly.
						refreshing = false;
						// Cleared only after a non-empty cached array is found, so an empty cache
						// leaves the current rows in place.
						adapter.clear();
						for (int i = 0; i < results.length(); i++) {
							JSONObject j = results.getJSONObject(i);
							adapter.addItem(j);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					uiHandler.sendEmptyMessage(100);
				}
			}
		}
	}
}
