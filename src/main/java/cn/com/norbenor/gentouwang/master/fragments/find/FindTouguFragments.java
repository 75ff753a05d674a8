/*
 * Shows a list of entries taken from the "results" array of a JSON response for function number
 * 407290, with a tap-to-refresh control. initData registers a callback with a NetWorkRequestBase,
 * binds the adapter and reads a disk-cached copy of the response. If there is no cached copy it
 * calls onRefresh; otherwise it shows the cache and then requests fresh data. A successful
 * response is cached and passed to parseData, which fills the adapter and posts message 100 to the
 * handler to stop the spin animation and redraw. An error posts message 104 and, when offline,
 * shows the cached copy again.
 */
package cn.com.norbenor.gentouwang.master.fragments.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.FindTouGuAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.master.MyListView;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTouguFragments extends NorbeNorBaseFragment {
	private String logTag = this.getClass().getName();
	private TextView typeView;
	private MyListView listView;
	private FindTouGuAdapter adapter;
	private View rootView = null;
	Animation refreshAnimation = null; // 刷新的动作
	private LinearLayout refreshLayout;
	protected ImageView huan_yi_huan_icon;
	protected NetWorkRequestBase mNetWorkRequest;
	private MasterListDataCallBackImpl dataCallBack;
	protected JSONObject json;
	protected JSONArray jsonArray;
	private String userId = "";
	/**
	 * When true, parseData clears the adapter before adding items. The refresh click sets it true,
	 * and so does onRefresh for a logged-in user.
	 */
	private boolean isRefresh = true;

	/**
	 * Sent as select_num. onRefresh resets it to 0 for a logged-in user and each refresh tap adds
	 * one, so three taps after a reset send "3".
	 */
	private int selectNum = 0;
	protected boolean isLoadCompleted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView survives view recreation, so inflation and setup run once. Later calls only
		// rebuild the request object that onDestroyView dropped and re-register the existing
		// callback.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.find_data_tougu_list, null);
			findViews(rootView);
			initViews();
			initModule();
			initData();
			setListeners();
		} else if (this.mNetWorkRequest == null) {
			this.mNetWorkRequest = new NetWorkRequestBase(getName());
			this.mNetWorkRequest.addDataCallBack(getName(), this.dataCallBack);
		}

		return this.rootView;
	}

	public static FindTouguFragments newInstance(final Bundle argument) {
		FindTouguFragments fragments = new FindTouguFragments();
		fragments.setArguments(argument);
		return fragments;
	}

	@Override
	protected String getName() {
		// The key under which the callback is added and later removed, so both calls must use the
		// same value.
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View root) {
		this.typeView = (TextView) root.findViewById(R.id.find_type);
		this.typeView.setText("推荐投顾");
		this.huan_yi_huan_icon = (ImageView) root.findViewById(R.id.huan_yi_huan_icon);
		refreshLayout = (LinearLayout) root.findViewById(R.id.llt_refresh);

		this.listView = (MyListView) root.findViewById(R.id.find_tougu_list);
		this.listView.setFocusable(false);
		this.listView.setFocusableInTouchMode(false);
	}

	@Override
	protected void setListeners() {
		refreshLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_tj_tougu_hyh");
				StatsManager.getInstance().commitOnClickEventStats("count_find_tj_tougu_hyh");
				isRefresh = true;
				// The spin is stopped by handler message 100 or 104.
				if (refreshAnimation != null)
					huan_yi_huan_icon.startAnimation(refreshAnimation);
				selectNum = selectNum + 1;
				requestData(407290);
			}
		});
	}

	@Override
	protected void initData() {

		userId = UserInfo.getUserInstance().getUser_id();
		this.mNetWorkRequest = new NetWorkRequestBase(getName());
		this.dataCallBack = new MasterListDataCallBackImpl();
		this.mNetWorkRequest.addDataCallBack(getName(), this.dataCallBack);

		adapter = new FindTouGuAdapter(mActivity);
		if ("1".equals(UIHelper.getCurPositon())) {
			listView.setMesuere(false);
		}
		this.listView.setAdapter(adapter);

		refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shuaxin_roate);

		// The key is the function number as text, the same string String.valueOf(funno) produces
		// when the callback stores a response.
		this.json = NorbenorHttpService.getDiskCache().getAsJSONObject("407290");

		if (this.json == null) {
			onRefresh();
		} else {
			// The cached list is shown at once, and a request is still sent so that it can be
			// replaced.
			this.isLoadCompleted = this.parseData(this.json);
			requestData(407290);
		}
	}

	public void requestData(final int funcNo) {

		// Between onDestroyView and the next onCreateView the request object is null, so calls in
		// that window send nothing.
		if (this.mNetWorkRequest != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_id", UserInfo.getUserInstance().getUser_id());
			params.put("select_num", selectNum + "");

			this.mNetWorkRequest.request(funcNo, params);
		}
	}

	@Override
	protected void initModule() {

	}

	@Override
	public void onRefresh() {
		// Users who are not logged in keep their current selectNum and refresh flag.
		if (UserInfo.getUserInstance().isLogin()) {
			isRefresh = true;
			selectNum = 0;
		}
		requestData(407290);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (this.mNetWorkRequest != null) {
			this.mNetWorkRequest.removeDataCallBack(getName());
			this.mNetWorkRequest = null;
		}
	}

	/**
	 * Only the overload that receives a function number does any work; the other success overloads
	 * ignore their input.
	 */
	class MasterListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {

		}

		@Override
		public void RequestDataSucceed(JSONObject json) {

		}

		@Override
		public void RequestDataSucceed(JSONObject object, int funno) {
			if (funno == 407290) {
				Log.d(logTag, "RequestDataSucceed" + object);
				// The response is cached before it is parsed, so the next initData can show it
				// without waiting.
				NorbenorHttpService.getDiskCache().put(String.valueOf(funno), object);
				FindTouguFragments.this.parseData(object);
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			// Sent first, so the spinning icon stops on every error.
			handler.sendEmptyMessage(104);

			// Offline, the cached copy is parsed again. If nothing is cached, parseData gets null:
			// it still clears the adapter when isRefresh is set, but it posts no redraw message.
			if (!NetWorkUtil.isNetworkConnected(CoreApplication.getInstance())) {
				json = NorbenorHttpService.getDiskCache().getAsJSONObject("407290");
				parseData(json);
			} else {
				Log.i(logTag, "tougu-----in RequestDataError---->" + Objects);
			}
		}
	}

	protected boolean parseData(final JSONObject json) {

		boolean result = false;
		if (isRefresh) {
			adapter.clear();
		}

		if (json != null) {
			jsonArray = json.optJSONArray("results");

			// A missing or empty "results" array returns false and posts no message 100, so
			// notifyDataSetChanged is not called.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					adapter.addItem(jsonObject);
				}

				result = true;
				handler.sendEmptyMessage(100);
				jsonArray = null;
			}
		}

		return result;
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * fragment, and handleMessage touches views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:// 请求数据成功

				if (refreshAnimation != null) {
					huan_yi_huan_icon.clearAnimation();
				}
				adapter.notifyDataSetChanged();
				break;
			// The error path only stops the animation; the adapter is left as parseData or the
			// error handler left it.
			case 104:
				if (refreshAnimation != null) {
					huan_yi_huan_icon.clearAnimation();
				}
				break;
			default:
				break;
			}
		}
	};
}
