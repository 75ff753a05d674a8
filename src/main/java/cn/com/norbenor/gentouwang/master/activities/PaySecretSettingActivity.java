/*
 * Requests a server list whose function number and msg_type come from the launch Intent, paging 10
 * items at a time by a sort_score cursor. The nested callback is registered under getName() in
 * initData and removed in onDestroy. It stores the first element of "results" in json and posts
 * REFRESH to the handler. onCreate calls refreshData last because it needs the request object
 * built in initData.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySecretSettingActivity extends NorbenorBaseActivity implements
		View.OnClickListener {

	protected String TAG = getClass().getName();
	protected Activity activity;

	// 界面切换
	protected static final int REFRESH = 0;

	/**
	 * True after refreshData (first page) and false after loadMoreData, letting response handling
	 * tell the two apart.
	 */
	protected boolean isRefresh = false;
	/**
	 * Paging cursor: refreshData resets it to empty and loadMoreData sends its current value.
	 */
	protected String sort_score;
	// 界面部分
	protected TextView tv_right, tv_back, tv_title;
	protected String msg_type;

	// 网络请求部分
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallBack;
	protected JSONObject json;
	/**
	 * Taken from the "funcNo" extra with -1 when absent; both request methods send it unchanged.
	 */
	protected int funcNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_detail);
		findViews();
		initViews();
		initData();
		setListeners();
		refreshData();
	}

	@Override
	protected void findViews() {
		activity = this;

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getExtras().getString("title"));

	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		funcNo = getIntent().getIntExtra("funcNo", -1);
		msg_type = getIntent().getStringExtra("msg_type");
		mNetWorkRequest = new NetWorkRequestBase(this.getName());
		dataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(this.getName(), dataCallBack);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * msg_type "0" sends timeline_type=1 instead of msg_type; any other value, including null, is
	 * sent as msg_type. For example, msg_type "2" gives {sort_score="", count="10", msg_type="2"}.
	 */
	protected void refreshData() {
		isRefresh = true;
		sort_score = "";
		HashMap<String, String> request_data = new HashMap<String, String>();
		request_data.put("sort_score", sort_score);
		request_data.put("count", 10 + "");
		if ("0".equals(msg_type)) {
			request_data.put("timeline_type", 1 + "");
		}else{
			request_data.put("msg_type", msg_type);
		}

		mNetWorkRequest.request(funcNo, request_data);
	}

	/**
	 * Always sends timeline_type=1 and the current cursor, and adds user_id only when the
	 * logged-in user id is non-empty.
	 */
	protected void loadMoreData() {
		isRefresh = false;
		HashMap<String, String> request_data = new HashMap<String, String>();
		request_data.put("sort_score", sort_score);
		request_data.put("timeline_type", 1 + "");
		request_data.put("count", 10 + "");
		if (!StringHelper.isEmpty(UserInfo.getUserInstance().getUser_id())) {
			request_data.put("user_id", UserInfo.getUserInstance().getUser_id());
		}

		mNetWorkRequest.request(funcNo, request_data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(this.getName());
			// Removes the callback under the same key used in initData and drops the request
			// object.
			mNetWorkRequest = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right:
			break;
		}
	}

	// 初始化handler
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:

				break;
			}
		}

	};

	/**
	 * 获取公共接口数据
	 * 
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		public GetDataCallBackImpl() {
		}

		@Override
		public void RequestDataSucceed(Object object) {

		}

		@Override
		public void RequestDataSucceed(JSONObject response) {
		}

		@Override
		public void RequestDataSucceed(JSONObject response, int funcNo) {
			Log.d(TAG, funcNo + "RequestDataSucceed" + response.toString());

			JSONArray json_array = null;
			try {
				// REFRESH is sent only when both calls succeed; a missing "results" key or an
				// empty array throws first and skips the message.
				json_array = response.getJSONArray("results");
				json = json_array.getJSONObject(0);
				handler.sendEmptyMessage(REFRESH);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json_array != null && json_array.length() > 0) {

			} else {
				// 无更多数据

			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			String exception = "";
			if (Objects != null) {
				exception = Objects.toString();
			}
			Log.d(TAG, "RequestDataError****" + exception);
			// Sends message code 104, the value OrderDetailActivity names NET_FAIL, after logging
			// the error text.
			handler.sendEmptyMessage(104);

		}

	}

}
