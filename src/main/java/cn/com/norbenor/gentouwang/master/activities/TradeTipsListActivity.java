/*
 * Shows a paged list of messages of the one type given by the launching intent's "msg_type" extra,
 * and picks one of three list adapters by that type. onCreate finds the views, registers a network
 * callback under the activity's simple name, requests the first page and sends a 407218 request
 * for the same type. Replies reach GetDataCallBackImpl, which parses the page info and rows, hands
 * the rows to the active adapter and posts a code to the handler, which updates the views. Pulling
 * down while the list is at its top requests the next page using curPage, and for type "0" also
 * sort_score. The right title button depends on the type: a wallet screen, a settings screen, or a
 * dialog that clears all messages.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.RemindAdapter;
import cn.com.norbenor.gentouwang.master.adapter.SquareAdapter;
import cn.com.norbenor.gentouwang.master.adapter.TradeTipsListAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.NotifyUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;

import com.android.thinkive.framework.storage.DatabaseStorage;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeTipsListActivity extends NorbenorBaseActivity implements
		View.OnClickListener {
	protected Activity activity;
	protected TextView tv_back;
	protected TextView tv_right;
	protected TextView tv_title;
	protected String msg_type;
	protected LinearLayout llt_no_data;
	protected RelativeLayout loading_content;

	protected JSONObject json;
	protected JSONArray jsonArray;
	protected NetWorkRequestBase mNetWorkRequest;
	private GetDataCallBackImpl dataCallBack;
	private RefreshLayout refreshLayout;
	/**
	 * Checked by the pull listener before it loads more; it starts true.
	 */
	private boolean canLoadMore = true;
	private ListView listView = null;
	protected TradeTipsListAdapter adapter;
	protected SquareAdapter squareAdapter;
	protected RemindAdapter remindAdapter;

	protected String TAG = getClass().getName();

	protected String sort_score = null;

	protected boolean isRefresh = true;

	/**
	 * Replaced in initData by the intent's "funcNo" extra when present; the callback only parses
	 * replies numbered 407217 or 407199.
	 */
	protected int funcNo = 407217;

	/**
	 * Next page to ask for: set from the reply's currentPage and then raised by one after a page
	 * that has rows, so a reply with currentPage "2" and rows leaves 3.
	 */
	protected int curPage = 1;

	protected int data_total_page = 1;

	protected String cid = "";

	protected DatabaseStorage mDiskCache;

	/**
	 * Row count of the last page received, not of the whole list; the handler selects index
	 * data_current_size - 1.
	 */
	protected int data_current_size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_topic);
		// findViews must run before initData, which sets the adapter on listView, and initData
		// before refreshData, which needs msg_type and mNetWorkRequest.
		findViews();
		initData();
		initViews();
		setListeners();
		refreshData();
		// msg_type must be a numeric string, because request407218 passes it to Integer.parseInt.
		request407218(msg_type);
	}

	@Override
	protected void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		loading_content = (RelativeLayout) findViewById(R.id.loading_content);
		// The launching intent must carry an extras bundle that holds a "title" string.
		tv_title.setText(getIntent().getExtras().getString("title"));
		refreshLayout = (RefreshLayout) findViewById(R.id.chat_swipe_layout);
		// Loading at the bottom is off, so older pages arrive only through the pull at the top.
		refreshLayout.setIsNeedLoad(false);
		listView = (ListView) findViewById(R.id.list);
		llt_no_data = (LinearLayout) findViewById(R.id.llt_no_data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each page start here has a matching page end in onPause for the same types: "1", "3" and
		// "0".
		if ("1".equals(msg_type)) {
			MobclickAgent.onPageStart("access_load_news_message_anwser");
		} else if ("3".equals(msg_type)) {
			MobclickAgent.onPageStart("access_load_news_message_reward");
		} else if ("0".equals(msg_type)) {
			MobclickAgent.onPageStart("access_load_news_remind");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending UI messages so that no posted update touches the views after destroy.
		handler.removeCallbacksAndMessages(null);
		if (mNetWorkRequest != null) {
			// Unregisters under the same name that initData used to register the callback.
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
		if (remindAdapter != null) {
			remindAdapter = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (squareAdapter != null) {
			squareAdapter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ("1".equals(msg_type)) {
			MobclickAgent.onPageEnd("access_load_news_message_anwser");
		} else if ("3".equals(msg_type)) {
			MobclickAgent.onPageEnd("access_load_news_message_reward");
		} else if ("0".equals(msg_type)) {
			MobclickAgent.onPageEnd("access_load_news_remind");
		}
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// The pull loads the next page instead of calling refreshData, and only
						// when the list is scrolled to its first row.
						if (listView.getFirstVisiblePosition() == 0) {
							if (canLoadMore) {
								loadMoreData();
							}
						}
					}
				}, 100);
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Puts the tapped row into the shared json field, which the reply parser also
				// overwrites.
				json = (JSONObject) parent.getItemAtPosition(position);
			}

		});

		tv_right.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (listView.getFirstVisiblePosition() == 0) {
							if (canLoadMore) {
								loadMoreData();
							}
						}
					}
				}, 100);
			}

		});
	}

	@Override
	protected void initData() {
		activity = this;
		funcNo = getIntent().getIntExtra("funcNo", 407217);
		msg_type = getIntent().getStringExtra("msg_type");
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		// Type "1" gets SquareAdapter with 8dp dividers, "7" gets RemindAdapter with a 30px spacer
		// footer, and all other types get TradeTipsListAdapter; the handler and the callback
		// branch the same way.
		if ("1".equals(msg_type)) {
			squareAdapter = new SquareAdapter(this);
			squareAdapter.setMsg(true);
			listView.setDividerHeight(DisplayUtil.dip2px(this, 8));
			listView.setAdapter(squareAdapter);
		} else if ("7".equals(msg_type)) {
			remindAdapter = new RemindAdapter(this);
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, 30));
			listView.setAdapter(remindAdapter);
			listView.addFooterView(layout);
		} else {
			adapter = new TradeTipsListAdapter(this, msg_type, listView);
			listView.setAdapter(adapter);
		}

		mDiskCache = new DatabaseStorage(activity);
		// Uses the push client id, and when it is empty falls back to the value stored under
		// "clientid" in local database storage.
		cid = PushManager.getInstance().getClientid(activity);
		if (StringHelper.isEmpty(cid)) {
			cid = mDiskCache.loadData("clientid");
		}
	}

	@Override
	protected void initViews() {
		// For types not listed here the label is left as it is, and onClick does nothing for them
		// either.
		if ("4".equals(msg_type)) {
			tv_right.setText("钱包");
		} else if ("0".equals(msg_type) || "1".equals(msg_type)
				|| "50".equals(msg_type)) {
			tv_right.setText("设置");
		} else if ("11".equals(msg_type) || "7".equals(msg_type)) {
			tv_right.setText("清空");
		}
	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	protected void refreshData() {
		// Resets paging for the first page: sort_score is empty and curPage is 1, and type "0"
		// sends timeline_type in place of cur_page.
		isRefresh = true;
		sort_score = "";
		curPage = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort_score", sort_score);
		map.put("count", "10");
		map.put("msg_type", msg_type);
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		if ("0".equals(msg_type)) {
			map.put("sort_score", sort_score);
			map.put("timeline_type", "1");
		} else {
			map.put("cur_page", curPage + "");
		}
		map.put("push_channel_id", cid);
		mNetWorkRequest.request(funcNo, map);
	}

	protected void request407218(String msg_type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		map.put("msg_type", msg_type);

		mNetWorkRequest.request(407218, map);
		// Clears the notification count kept under the numeric form of the type.
		NotifyUtil.CancelNotifyNum(Integer.parseInt(msg_type));
	}

	protected void request407297(String msg_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msg_type", msg_type);
		map.put("push_channel_id", cid);
		// Called with null from the clear-all dialog, so that request carries only the type and
		// the channel id.
		if (!StringHelper.isEmpty(msg_id))
			map.put("msg_id", msg_id);
		mNetWorkRequest.request(407297, map);
	}

	protected void loadMoreData() {
		// mNetWorkRequest is null after onDestroy, so a delayed pull landing after that sends
		// nothing.
		if (mNetWorkRequest == null) {
			return;
		}
		// With isRefresh false, an empty reply posts 999, which stops the spinner, instead of 104,
		// which shows the no-data view.
		isRefresh = false;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msg_type", msg_type);
		map.put("count", "10");
		map.put("user_id", UserInfo.getUserInstance().getUser_id());
		// Load-more sends sort_score and cur_page together for every type.
		map.put("sort_score", sort_score);
		map.put("timeline_type", "1");
		map.put("cur_page", curPage + "");
		map.put("push_channel_id", cid);
		mNetWorkRequest.request(funcNo, map);
	}

	/**
	 * Built on the main thread when the activity is constructed, so network replies post codes
	 * here to touch views.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 999:
				// 999 ends the spinner and calls setIsNeedRefresh(false) on the layout.
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedRefresh(false);
				break;
			// 100 means rows arrived. Only a first page with more than 3 rows turns on stacking
			// from the bottom, and a page of 10 rows then selects index 9.
			case 100:
				loading_content.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
				if ("1".equals(msg_type)) {
					squareAdapter.notifyDataSetChanged();
				} else if ("7".equals(msg_type)) {
					remindAdapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				if (isRefresh) {
					isRefresh = false;
					if (data_current_size > 3) {
						listView.setStackFromBottom(true);
					}
				}
				listView.setSelection(data_current_size - 1);
				break;
			case 104:
				// 104 covers an empty first page, an error and clear-all: it hides the loader and
				// shows the no-data view.
				refreshLayout.setRefreshing(false);
				loading_content.setVisibility(View.GONE);
				llt_no_data.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		} else if (id == R.id.tv_right) {
			if ("4".equals(msg_type)) {
				Intent it_money = new Intent(activity, WalletsActivity.class);
				activity.startActivity(it_money);
			} else if ("0".equals(msg_type) || "1".equals(msg_type)
					|| "50".equals(msg_type)) {
				Intent intent = new Intent(activity,
						MessageSettingActivity.class);
				intent.putExtra("msg_type", msg_type);
				activity.startActivity(intent);
			} else if ("11".equals(msg_type) || "7".equals(msg_type)) {
				final TwoButtonDialog dialog = new TwoButtonDialog(activity);
				dialog.setAlertTitle("清空全部");
				dialog.setTitleTextColor(R.color.black_middle);
				dialog.setMsg("确定清空所有消息？");

				dialog.setOKOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						request407297(null);
						dialog.dismiss();
						// The no-data view appears at once, without waiting for the 407297 reply.
						handler.sendEmptyMessage(104);
					}
				});

				dialog.show();
			}
		}

	}

	/**
	 * Only the overload that takes a JSONObject and a function number does any work.
	 */
	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(Object Objects) {

		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			Log.d(TAG, funNo + "RequestDataSucceed" + jsonObject.toString());
			// Ignores replies that arrive while the activity is finishing.
			if (isFinishing()) {
				return;
			}
			// Replies to 407218 and 407297 fall through here with no effect.
			if (funNo == 407217 || funNo == 407199) {
				jsonArray = jsonObject.optJSONArray("results");
				if (jsonArray != null && jsonArray.length() > 0) {
					json = jsonArray.optJSONObject(0);
					// currentPage and totalPages must be numeric strings; optString gives "" for a
					// missing key, and parseInt rejects "".
					curPage = Integer.parseInt(json.optString("currentPage"));
					data_total_page = Integer.parseInt(json
							.optString("totalPages"));
					jsonArray = json.optJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						curPage++;
						List<JSONObject> list = new ArrayList<JSONObject>();
						for (int i = 0; i < jsonArray.length(); i++) {
							json = jsonArray.optJSONObject(i);
							list.add(json);
						}
						// Type "0" asks for older rows from the score of the last row it got.
						if ("0".equals(msg_type)) {
							// json holds the last row of the loop at this point.
							sort_score = json.optString("score");
						}
						if ("1".equals(msg_type)) {
							if (squareAdapter != null)
								squareAdapter.preparedList(list);
						} else if ("7".equals(msg_type)) {
							if (remindAdapter != null)
								remindAdapter.preparedList(list);
						} else {
							if (adapter != null)
								adapter.preparedList(list);
						}
						// Set before the message is sent so that the handler reads this page's
						// size.
						data_current_size = jsonArray.length();
						handler.sendEmptyMessage(100);
						// Clears the shared fields once the rows are in the adapter.
						jsonArray = null;
						json = null;

					} else {
						// A reply with no rows is treated like no results: an empty first page
						// shows the no-data view, and an empty later page only stops the spinner.
						if (isRefresh) {
							handler.sendEmptyMessage(104);
						} else {
							handler.sendEmptyMessage(999);
						}
					}
				} else {
					if (isRefresh) {
						handler.sendEmptyMessage(104);
					} else {
						handler.sendEmptyMessage(999);
					}
				}
			}

		}

		@Override
		public void RequestDataError(Object Objects) {
			String msg = "";
			if (Objects != null) {
				msg = Objects.toString();
			}
			Log.d(TAG, "RequestDataError****" + msg);
			// Any error shows the no-data view, whether it came from a refresh or a load-more.
			handler.sendEmptyMessage(104);
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}
	}

}
