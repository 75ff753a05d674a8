/*
 * Shows one user's evaluations: a header with that user's overall, guidance and attitude scores,
 * and below it a paged list of evaluations. Two requests go out through NetWorkRequestBase: 407317
 * fetches the score summary and 407319 fetches one page of ten entries. Both replies land in
 * GetDataCallBackImpl, which parses them and posts numbered messages to the Handler, and the
 * Handler makes the view changes. The callback and the Handler share the fields json,
 * data_current_page and isRefresh. onCreate must run initData before the first load in onResume,
 * because the requests use the mNetWorkRequest that initData creates.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.EvaluateAdater;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.master.MyListView;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateListActivity extends NorbenorBaseActivity implements View.OnClickListener {
	private GetDataCallBackImpl dataCallBack;
	private RefreshLayout swipeRefreshLayout;
	private MyListView listView = null;

	protected EvaluateAdater adater;
	protected Activity activity;
	protected NetWorkRequestBase mNetWorkRequest;

	protected String TAG = getClass().getName();
	protected JSONObject json;

	/**
	 * Pull-down resets this page number to 1 and pull-up increments it. Each 407319 reply
	 * overwrites it with the server's currentPage, and a failed load-more steps it back by one.
	 */
	protected int data_current_page = 1;
	/**
	 * When true, the next 407319 reply replaces the list contents. When false, the reply's entries
	 * are appended.
	 */
	protected boolean isRefresh = true;
	protected String to_user_id;
	protected boolean isOwner;
	protected int totalPages;
	protected View head_view;
	protected View mFooterView = null;
	protected TextView tv_back;
	protected TextView tv_right;
	protected TextView tv_title;
	protected RoundImageView iv_photo;
	protected LinearLayout llt_evaluate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
		// Requires the launching intent to carry extras, including "to_user_id" and "isOwner".
		to_user_id = getIntent().getExtras().getString("to_user_id");
		isOwner = getIntent().getExtras().getBoolean("isOwner");
		findViews();
		initViews();
		initData();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start, so the header and the
		// first page are fetched again each time.
		onPullDownToRefresh();
	}

	@Override
	protected void findViews() {
		activity = this;
		LayoutInflater inflater = LayoutInflater.from(this);
		head_view = inflater.inflate(R.layout.layout_evaluate_head, null);
		// This footer is inflated once and reused: updateListView detaches it and re-attaches it
		// as needed.
		mFooterView = inflater.inflate(R.layout.layout_no_data_half, null);
		iv_photo = (RoundImageView) head_view.findViewById(R.id.iv_photo);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.master_swipe_layout);
		listView = (MyListView) findViewById(R.id.master_pull_refresh_list);
		llt_evaluate = (LinearLayout) findViewById(R.id.llt_evaluate);
		// This is only the initial state. Once the header reply arrives, the Handler sets the
		// button's visibility again by comparing user ids.
		if(isOwner){
			llt_evaluate.setVisibility(View.GONE);
		}
		tv_title.setText(getIntent().getExtras().getString("title"));
		listView.addHeaderView(head_view);

		adater = new EvaluateAdater(activity);
		listView.setAdapter(adater);
	}

	@Override
	protected void initViews() {

	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 carries the summary JSON, 100 means the list changed or loading
			// ended, 999 means there are no more pages, and 104 means the first page came back
			// empty.
			switch (msg.what) {
			case 0:
				json = (JSONObject) msg.obj;
				findViewById(R.id.loading_content).setVisibility(View.GONE);

				if (json != null && head_view != null) {
					String user_name = StringHelper.parseJson(json, "user_name");
					String user_image = StringHelper.parseJson(json, "user_image");
					String user_authtype = StringHelper.parseJson(json, "user_authtype");
					String evaluate_num = StringHelper.parseJson(json, "evaluate_num");
					double evaluate_total_value = StringHelper.parseJsonToDouble(json, "evaluate_total_value");
					double evaluate_total_rank = StringHelper.parseJsonToDouble(json, "evaluate_total_rank");
					double evaluate_guide_value = StringHelper.parseJsonToDouble(json, "evaluate_guide_value");
					double evaluate_guide_rank = StringHelper.parseJsonToDouble(json, "evaluate_guide_rank");
					double evaluate_attitude_value = StringHelper.parseJsonToDouble(json, "evaluate_attitude_value");
					double evaluate_attitude_rank = StringHelper.parseJsonToDouble(json, "evaluate_attitude_rank");
					if (StringHelper.isNotEmpty(user_image)) {
						// The avatar drawable is shown while the image loads and again if loading
						// fails.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_photo, R.drawable.avatar, R.drawable.avatar);
						// If the view has not been laid out yet, the width and height are 0, which
						// Volley's ImageLoader treats as no size limit.
						NorbenorHttpService.getImageLoaderInstance().get(user_image, listener, iv_photo.getWidth(), iv_photo.getHeight());
					}

					((TextView) head_view.findViewById(R.id.tv_name)).setText(user_name);

					// The flag is shown only for "1". This code never hides it again.
					if ("1".equals(user_authtype)) {
						head_view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
					}
					// With a rank of 0 or less, tv_tag keeps whatever text it already had.
					if (evaluate_total_rank > 0)
						((TextView) head_view.findViewById(R.id.tv_tag)).setText("综合评分领先" + evaluate_total_rank + "%的高手");
					((TextView) head_view.findViewById(R.id.tv_all_scrore)).setText(evaluate_total_value + "分");
					((RatingBar) head_view.findViewById(R.id.ratingBar)).setRating((float) evaluate_total_value);
					if (StringHelper.isNotEmpty(evaluate_num))
						((TextView) head_view.findViewById(R.id.tv_all_num)).setText(evaluate_num + "人评价");
					((TextView) head_view.findViewById(R.id.tv_guide_scrore)).setText("指导帮助 " + evaluate_guide_value);
					((TextView) head_view.findViewById(R.id.tv_guide_tag)).setText("领先" + evaluate_guide_rank + "%的高手");
					((SeekBar) head_view.findViewById(R.id.pb_guide)).setProgress((int) evaluate_guide_rank);
					// The bar is disabled so it only displays the rank and cannot be dragged.
					head_view.findViewById(R.id.pb_guide).setEnabled(false);
					((TextView) head_view.findViewById(R.id.tv_attitude_scrore)).setText("交流态度 " + evaluate_attitude_value);
					((TextView) head_view.findViewById(R.id.tv_attitude_tag)).setText("领先" + evaluate_attitude_rank + "%的高手");
					((SeekBar) head_view.findViewById(R.id.pb_attitude)).setProgress((int) evaluate_attitude_rank);
					head_view.findViewById(R.id.pb_attitude).setEnabled(false);
					// 设置用户自己的主页上，隐藏评价发布按钮
					String user_id = StringHelper.parseJson(json, "user_id");
					// Hides the publish entry when the profile belongs to the logged-in user,
					// otherwise shows it. This overrides the isOwner setting made in findViews.
					if (UserInfo.getUserInstance().getUser_id().equals(user_id)){
						llt_evaluate.setVisibility(View.GONE);
					}else {
						llt_evaluate.setVisibility(View.VISIBLE);
					}

				}

				break;
			// Stops the spinner and re-enables both gestures. The empty footer is updated before
			// the adapter is notified.
			case 100:
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setIsNeedLoad(true);
				swipeRefreshLayout.setIsNeedRefresh(true);
				findViewById(R.id.loading_content).setVisibility(View.GONE);
				updateListView();
				adater.notifyDataSetChanged();
				break;

			// Ends loading but turns off only load-more, so pull-down still works.
			case 999:
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setIsNeedLoad(false);
				break;
			// An empty first page shows the "no comments" footer and disables both gestures.
			// onResume can still reload, because it calls onPullDownToRefresh directly.
			case 104:
				updateListView();
				swipeRefreshLayout.setIsNeedLoad(false);
				swipeRefreshLayout.setIsNeedRefresh(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The footer is removed first so it is never attached twice, and it is re-added only while the
	 * adapter has no rows.
	 */
	protected void updateListView() {
		listView.removeFooterView(mFooterView);
		if (adater.getCount() <= 0) {
			mFooterView.findViewById(R.id.llt_no_data).setVisibility(View.VISIBLE);
			((TextView) mFooterView.findViewById(R.id.tv_no_data)).setText("暂无评论");
			listView.addFooterView(mFooterView);
		}
	}

	/**
	 * Reloads both the summary and page 1. isRefresh makes the page reply clear the old rows.
	 */
	public void onPullDownToRefresh() {
		data_current_page = 1;
		isRefresh = true;
		request407317();
		request407319();
	};

	/**
	 * The page number is raised before the request. RequestDataError lowers it again if the
	 * request fails.
	 */
	public void onPullUpToRefresh() {
		data_current_page++;
		isRefresh = false;
		request407319();
	};

	protected void request407317() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", to_user_id);
		mNetWorkRequest.request(407317, params);
	}

	protected void request407319() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The page size of 10 must stay in step with the "fewer than 10" last-page check in the
		// callback.
		params.put("cur_page", "" + data_current_page);
		params.put("num_per_page", "10");
		params.put("user_id", to_user_id);
		mNetWorkRequest.request(407319, params);
	}

	@Override
	protected void setListeners() {
		tv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		llt_evaluate.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Both gestures wait 500 ms before starting the reload.
				swipeRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						onPullDownToRefresh();
					}
				}, 500);
			}
		});
		swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				swipeRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						onPullUpToRefresh();
					}
				}, 500);
			}
		});

	}

	@Override
	protected void initData() {
		// TAG is the key for registering the callback here and for removing it in onDestroy.
		mNetWorkRequest = new NetWorkRequestBase(TAG);
		dataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(TAG, dataCallBack);
	}

	class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {
		@Override
		public void RequestDataSucceed(JSONObject data) {
		}

		@Override
		public void RequestDataSucceed(Object data) {
		}

		@Override
		public void RequestDataSucceed(JSONObject data, int funNo) {
			Log.d(TAG, funNo + "RequestDataSucceed" + data.toString());
			JSONArray temp = null;
			try {
				// Every reply is expected to hold a "results" array. Its first element goes into
				// the shared json field, which both branches below read.
				temp = data.getJSONArray("results");
				json = temp.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (funNo == 407317) {
				if (null != json) {
					Message msg = handler.obtainMessage();
					msg.obj = json;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else if (funNo == 407319) {
				// On a refresh the old rows are cleared before the new page is appended.
				if (isRefresh) {
					adater.clear();
				}

				// The server's currentPage replaces the local counter, so later pull-ups continue
				// from the page the server reports.
				data_current_page = StringHelper.parseJsonToInt(json, "currentPage");
				totalPages = StringHelper.parseJsonToInt(json, "totalPages");
				String data_list = StringHelper.parseJson(json, "data");
				try {
					temp = new JSONArray(data_list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != temp && temp.length() > 0) {
					for (int i = 0; i < temp.length(); i++) {
						json = temp.optJSONObject(i);
						adater.add(json);
					}
					handler.sendEmptyMessage(100);

					// A short page marks the end. For example, 7 entries send 100, which refreshes
					// the list, and then 999, which turns off load-more.
					if (temp.length() < 10) {
						handler.sendEmptyMessage(999);
					}
				} else {
					// An empty reply on a refresh shows the empty footer (104). On a load-more it
					// only stops further loading (999).
					if (isRefresh) {
						handler.sendEmptyMessage(104);
					} else {
						handler.sendEmptyMessage(999);
					}
				}
			}
		}

		@Override
		public void RequestDataError(Object error) {
			String errorMessage = "";
			if (error != null) {
				errorMessage = error.toString();
			}
			Log.d(TAG, "RequestDataError****" + errorMessage);
			// Undoes the increment from onPullUpToRefresh: a failed request for page 3 returns the
			// counter to 2, so the next pull-up asks for page 3 again. Message 100 then stops the
			// spinner.
			if (!isRefresh && data_current_page > 1) {
				data_current_page--;
			}
			handler.sendEmptyMessage(100);
		}
	};

	@Override
	protected String getName() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetWorkRequest != null) {
			// Unregisters the callback under the same key used in initData.
			mNetWorkRequest.removeDataCallBack(getName());
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.tv_back) {
			finish();
		} else if (vId == R.id.llt_evaluate) {
			// A user who is not logged in is passed to UserInfo.StartActivity instead of the
			// evaluation screen.
			if(!UserInfo.getUserInstance().isLogin()){
				UserInfo.StartActivity(this);
			}else{			
			Intent intent = new Intent(activity, MasterPingJiaActivity.class);
			intent.putExtra("to_user_id",to_user_id);
			startActivity(intent);
			}
		} else if (vId == R.id.tv_right) {

		}

	}
}
