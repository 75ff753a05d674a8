/*
 * Shows one order's details, driven by the order number, type and title passed in the launch
 * Intent. initData registers a callback and requests the order, choosing the function number by
 * type. The callback stores the first element of "results" in the shared json field. For type 1
 * orders with business_type 3 and order_status 1, it also adds each inventory entry to the
 * adapter. It then posts REFRESH, and the handler fills the text views from json. findViews must
 * run first because initViews and initData read type and the view fields it sets.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.OrderDetailAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.master.MyListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends NorbenorBaseActivity implements
		View.OnClickListener {
	/**
	 * Runtime class name, used as the log tag by the nested callback.
	 */
	protected String TAG = getClass().getName();
	protected Activity activity;

	// 数据部分
	protected JSONObject json;

	// 界面部分
	protected int type;
	protected TextView tv_right, tv_back, tv_title;
	protected String order_no; // 订单编号
	protected MyListView listView;
	protected OrderDetailAdapter adapter;
	protected TextView tv_money_name, tv_money_value, tv_type, tv_pay_type,
			tv_time, tv_order_num, tv_state, tv_note_name, tv_note_value;

	// 网络请求部分
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallBack;

	// 界面切换
	protected static final int REFRESH = 100;
	/**
	 * Sent by the callback when a request fails or the results array is empty.
	 */
	protected static final int NET_FAIL = 104;

	// 初始化handler
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// REFRESH reads everything from json, which the callback assigns before sending the
			// message.
			switch (msg.what) {
			case REFRESH:
				String direction = StringHelper
						.parseJson(json, "direction");
				String business_type = StringHelper.parseJson(
						json, "business_type");
				tv_time.setText(StringHelper.parseJson(json,
						"create_date"));
				String business_type_name = StringHelper.parseJson(json,
						"business_type_name");
				// Only direction "0" gets the outgoing label; any other value, including a missing
				// one, gets the incoming label.
				if ("0".equals(direction)) {
					tv_money_name.setText("出账金额");
				} else {
					tv_money_name.setText("入账金额");
				}
				tv_order_num.setText(order_no);
				String note_name = "订单备注";
				String note_value = "";
				String[] stateLabels = null;
				// Status defaults to 0, so if no branch reads a code the first label of the chosen
				// array is shown.
				int status = 0;
				// A status code indexes into stateLabels further down, so each label array must follow
				// the server's code order.
				if (1 == type) {

					// Type 1 shows the bare amount; initViews makes the tv_danwei view visible
					// only for this type.
					tv_money_value.setText(StringHelper.parseJson(json,
							"money"));
					status = StringHelper.parseJsonToInt(json,
							"order_status");
					note_value = StringHelper.parseJson(json,
							"order_name");
					String pay_type = StringHelper.parseJson(json,
							"pay_type");
					// Pay codes 0 to 3 are turned into names; any other code is shown as received.
					if ("0".equals(pay_type)) {
						pay_type = "微信支付";
					} else if ("1".equals(pay_type)) {
						pay_type = "跟投币";
					} else if ("2".equals(pay_type)) {
						pay_type = "平台支付";
					} else if ("3".equals(pay_type)) {
						pay_type = "支付宝支付";
					}
					tv_pay_type.setText(pay_type);
					// business_type 3 gets review-style labels, every other business type gets
					// payment labels.
					if ("3".equals(business_type)) {
						stateLabels = new String[3];
						stateLabels[0] = "审核中";
						stateLabels[1] = "审核成功";
						stateLabels[2] = "审核失败";
					} else {
						stateLabels = new String[3];
						stateLabels[0] = "未支付";
						stateLabels[1] = "支付成功";
						stateLabels[2] = "支付失败";
					}
					// Redraws the list with the inventory items the callback added before it sent
					// REFRESH.
					adapter.notifyDataSetChanged();
				} else {
					// For non-type-1 orders the amount is prefixed with a yuan sign, e.g. money
					// "12.5" shows as "￥12.5".
					tv_money_value.setText("￥" + StringHelper.parseJson(json, "money"));
					// business_type 0 or 1 shows sp_msg as the note under a different caption, and
					// uses a fixed default message when sp_msg is empty.
					if ("0".equals(business_type)||"1".equals(business_type)) {
						note_name = "赞赏寄语";
						status = StringHelper.parseJsonToInt(json,
								"order_status");
						String sp_msg = StringHelper.parseJson(json,"sp_msg");
						if(StringHelper.isEmpty(sp_msg)){
							sp_msg = "想法独到，赞赏你";
						}
						note_value = sp_msg;
						stateLabels = new String[3];
						stateLabels[0] = "未支付";
						stateLabels[1] = "支付成功";
						stateLabels[2] = "支付失败";
					} else if ("2".equals(business_type)) {
						status = StringHelper.parseJsonToInt(json,
								"status");
						note_value = StringHelper.parseJson(json,
								"wd_msg");
						stateLabels = new String[4];
						stateLabels[0] = "处理中";
						stateLabels[1] = "提现失败";
						stateLabels[2] = "提现成功";
						stateLabels[3] = "已取消";
					} else {
						note_value = StringHelper.parseJson(json,
								"order_name");
						status = StringHelper.parseJsonToInt(json,
								"order_status");
						stateLabels = new String[3];
						stateLabels[0] = "处理中";
						stateLabels[1] = "审核成功";
						stateLabels[2] = "审核失败";
					}
				}
				tv_type.setText(business_type_name);
				// Guards the array index: a status of 3 against a three-label array skips the
				// update and leaves tv_state unchanged.
				if (stateLabels != null && status < stateLabels.length) {
					tv_state.setText(stateLabels[status]);
				}
				tv_note_name.setText(note_name);
				tv_note_value.setText(note_value);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		findViews();
		initViews();
		initData();
		setListeners();
		initViews();
	}

	@Override
	protected void findViews() {
		activity = this;
		// A missing "type" extra yields 0; getExtras() must be non-null here and in initData.
		type = getIntent().getExtras().getInt("type", 0);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getExtras().getString("title"));
		listView = (MyListView) findViewById(R.id.listView);

		tv_money_name = (TextView) findViewById(R.id.tv_money_name);
		tv_money_value = (TextView) findViewById(R.id.tv_money_value);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_note_name = (TextView) findViewById(R.id.tv_note_name);
		tv_note_value = (TextView) findViewById(R.id.tv_note_value);

	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		order_no = getIntent().getExtras().getString("order_no");
		mNetWorkRequest = new NetWorkRequestBase(this.getName());
		dataCallBack = new GetDataCallBackImpl();
		// Registered under getName() so onDestroy can remove it with the same key.
		mNetWorkRequest.addDataCallBack(this.getName(), dataCallBack);

		request407209();

	}

	/**
	 * Sends the user id and order number. Type 0 uses function 407209 and type 1 uses 407371; any
	 * other type sends nothing, so the screen keeps its layout defaults.
	 */
	protected void request407209() {
		HashMap<String, String> request_data = new HashMap<String, String>();
		request_data.put("user_id", UserInfo.getUserInstance().getUser_id());
		request_data.put("order_no", order_no);

		if (type == 0) {
			mNetWorkRequest.request(407209, request_data);
		} else if (1 == type) {
			mNetWorkRequest.request(407371, request_data);
		}

	}

	@Override
	protected void initViews() {
		// Only type 1 creates the adapter, and the callback touches it only on the 407371 path,
		// which only type 1 requests.
		if (1 == type) {
			findViewById(R.id.tv_danwei).setVisibility(View.VISIBLE);
			findViewById(R.id.rrt_pay_type).setVisibility(View.VISIBLE);
			adapter = new OrderDetailAdapter(activity);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the callback under the key it was added with, so responses arriving after
		// destruction are not delivered to it.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(this.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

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
				json_array = response.getJSONArray("results");
				// If "results" is missing, json_array stays null; if it is empty, getJSONObject(0)
				// throws with json_array non-null but of length 0. Either way the else branch
				// sends NET_FAIL.
				json = json_array.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json_array != null && json_array.length() > 0) {

				// Function 407209 (type 0) needs no list data and goes straight to rendering.
				if (funcNo == 407209) {
					handler.sendEmptyMessage(REFRESH);
				} else if (funcNo == 407371) {

					String order_status = StringHelper.parseJson(json,
							"order_status");
					String business_type = StringHelper.parseJson(json,
							"business_type");

					// Inventory items are parsed only for business_type 3 orders with order_status
					// "1".
					if ("3".equals(business_type) && "1".equals(order_status)) {

						try {
							// The inventory list is read back as a string through parseJson and
							// parsed again into an array.
							json_array = new JSONArray(
									StringHelper
											.parseJson(
													json,
													"entityInventoryList"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (json_array != null && json_array.length() > 0) {
							try {

								for (int i = 0; i < json_array.length(); i++) {

									JSONObject jsonObject = json_array
											.getJSONObject(i);
									adapter.addItem(jsonObject);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
					// Sent for every 407371 response with results, whether or not any inventory
					// items were added.
					handler.sendEmptyMessage(REFRESH);
				}
			} else {
				// 无更多数据
				handler.sendEmptyMessage(NET_FAIL);
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			String exception = "";
			if (Objects != null) {
				exception = Objects.toString();
			}
			Log.d(TAG, "RequestDataError****" + exception);
			handler.sendEmptyMessage(NET_FAIL);

		}

	}
}
