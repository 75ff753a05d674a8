/*
 * Shows a swipe-refreshable list of questions, loaded ten rows per page through
 * NetWorkRequestBase. initData picks the request function number before initViews starts the first
 * load. Replies arrive in GetDataCallBackImpl, which passes UI work to the handler as message
 * codes: 100 loaded, 999 no more pages, 104 empty, 10 start timer. When app state is "1" on the
 * first tab, a timer repeats the refresh while the fragment is visible, and locking an item opens
 * its detail once the server confirms. cur_page, isRefresh and pageLoading are set when a request
 * is sent and read by the callback to interpret its reply.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.SquareAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.interf.LockQuestionInterface;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareFragment extends NorbeNorBaseFragment implements View.OnClickListener{
	private RefreshLayout refreshLayout;
	private ListView listView = null;
	protected SquareAdapter adapter;
	/**
	 * Scratch object for the current reply; set to null at the end of every successful reply.
	 */
	protected JSONObject json;
	protected Activity activity;
	JSONArray dataArray = null;
	protected View mRoot;
	protected String TAG = this.getClass().getName();
	protected NetWorkRequestBase mNetWorkRequest;
	/**
	 * True means the next list reply replaces the adapter contents; false means it appends.
	 */
	protected boolean isRefresh = true;
    protected GetDataCallBackImpl mDataCallBack;
    protected View view_no_data;
    protected Timer timer;
    protected TimerTask timerTask;
    /**
     * Sent as is_free on every list request; onRefresh may replace it with a stored filter value.
     */
    protected String is_free = "2";
    protected int mFunc;
    /**
     * One-based page number; after each list reply it is overwritten by the server's currentPage.
     */
    protected int cur_page = 1;
    private boolean isAppStateOne = false;
    /**
     * Tab index from the arguments, 0 for the first tab; it decides the function number, timer use
     * and load-more behaviour.
     */
    protected int mCurrentItem = 0;
    /**
     * Adapter index of the row whose lock was last requested, read when the lock reply reports
     * success.
     */
    protected int position = 0;
    /**
     * Seconds between automatic refreshes; it stays 0 until the first 407340 reply, and that 0 is
     * what triggers message 10 once.
     */
    protected int refresh_time = 0;//刷新时间
    /**
     * Set only by pull-up, so an error can tell a failed page load from a failed lock request.
     */
    private boolean pageLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept, so a recreated view reuses it and setup runs once per
		// fragment instance.
		if (mRoot == null) {
			mRoot = inflater.inflate(R.layout.layout_square, container, false);
			initData();
			findViews(mRoot);//初始化子View控件
			initViews();
			setListeners();
		}
        return mRoot;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
			// The auto-refresh tab starts the timer, whose first run fires at once, instead of one
			// refresh; other tabs reload page 1 each time they become visible.
			if (isAppStateOne && mCurrentItem == 0) {
				initTimerTask();
			} else {
				onPullDownToRefresh();
			}
        } else {
			cancelTimerTask();
        }
	}

	protected void initTimerTask() {
		cancelTimerTask();
		// With refresh_time still 0 nothing is scheduled; message 10 calls this again after the
		// first reply sets it. Example: 30 gives a 30000 ms period.
		if (refresh_time > 0) {
			timerTask = new TimerTask() {
				public void run() {
					onPullDownToRefresh();
				}
			};
			timer.scheduleAtFixedRate(timerTask, 0, refresh_time * 1000);
		}
	}

	protected void cancelTimerTask() {
		// Only the task is cancelled, so the same timer can take a new task later; onDestroy
		// cancels the timer too.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void findViews(View root) {
		refreshLayout = (RefreshLayout) root.findViewById(R.id.master_swipe_layout);
		listView = (ListView) root.findViewById(R.id.master_pull_refresh_list);
	}

	public void onPullDownToRefresh() {
		isRefresh = true;
		cur_page = 1;
		requestData();
	}

	public void onPullUpToRefresh() {
		isRefresh = false;
		// The page is advanced before the request; an error moves it back, so 2 becomes 3 and
		// returns to 2 on failure.
		cur_page ++;
		pageLoading = true;
		requestData();
	}

	protected void requestData() {
		if (mNetWorkRequest != null) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("is_free", is_free);
			map.put("is_appointed", "0");
			map.put("cur_page", cur_page+"");
			// Page size 10 matches the callback's j < 10 check for the last page.
			map.put("num_per_page", "10");
			mNetWorkRequest.request(mFunc,map);
		}
	}

	/**
	 * 锁住问题给服务器端
	 */
	protected void lockQuesion(String ques_id) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("ques_id", ques_id);
		// The lock reply comes back through the same callback and is recognised by function number
		// 407388.
		mNetWorkRequest.request(407388, map);
	}
	
	@Override
	protected void setListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// The request starts 300 ms after the swipe; load-more below uses the same delay.
				refreshLayout.postDelayed(new Runnable() {
					public void run() {
						onPullDownToRefresh();
					}
				}, 300L);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			public void onLoad() {
				refreshLayout.postDelayed(new Runnable() {
					public void run() {
						onPullUpToRefresh();
					}
				}, 300L);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the question button is registered here, and only when app state is not "1".
		if (v.getId() == R.id.llt_question) {
			//提问
			if (!UserInfo.getUserInstance().isLogin()) {
				UserInfo.StartActivity(activity);
			} else {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_quick_square_question_count");
				StatsManager.getInstance().commitOnClickEventStats("faq_user_quick_square_question_count");
				UIHelper.showChooseWenTiType(activity, "100");
			}
		}
	}

	@Override
	protected void initData() {
		activity = getActivity();
		isAppStateOne = "1".equals(UserInfo.getUserInstance().getApp_state());
		// getArguments must not be null; newInstance supplies them.
		mCurrentItem = getArguments().getInt("mCurrentItem", 0);
		mNetWorkRequest = new NetWorkRequestBase(TAG);
		mDataCallBack = new GetDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(TAG, mDataCallBack);
		// Logged in with state "1": 407340 on tab 0, else 407381. Logged in otherwise: 407384 or
		// 407385. Logged out: 407385 on every tab.
		if (UserInfo.getUserInstance().isLogin()) {
			if (isAppStateOne) {
				mFunc = 407340;
				if (mCurrentItem != 0) {
					mFunc = 407381;
				}
			} else {
				mFunc = 407384;
				if (mCurrentItem != 0) {
					mFunc = 407385;
				}
			}
		} else {
			mFunc = 407385;
		}
	}

	public static SquareFragment newInstance(Bundle argument) {
		SquareFragment fragment = new SquareFragment();
		fragment.setArguments(argument);
		return fragment;
	}
	
	@Override
	protected void initViews() {
		listView.setDividerHeight(DisplayUtil.dip2px(activity, 8));
		adapter = new SquareAdapter(activity, isAppStateOne, mCurrentItem);
		// Only tab 0 loads here; other tabs load when they become visible or on onRefresh. The
		// auto-refresh list never offers load-more, because the timer always reloads page 1.
		if (isAppStateOne) {
			if (mCurrentItem == 0) {
				timer = new Timer(true);
				onPullDownToRefresh();
				refreshLayout.setIsNeedLoad(false);
				LockQuestionInterface lockQuestionInterface = new LockQuestionInterface() {
					@Override
					public void lockQues(int pos, String ques_id) {
						position = pos;
						lockQuesion(ques_id);
					}
				};
				adapter.setLockQuestionInterface(lockQuestionInterface);
			}
		} else {
			mRoot.findViewById(R.id.llt_question).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.llt_question).setOnClickListener(this);
			if (mCurrentItem == 0) {
				onPullDownToRefresh();
				adapter.setListView(listView);
			}
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		MemoryStorage memoryStorage = new MemoryStorage();
		String m_is_free = null;
		// Only tabs 0 and 1 read a stored filter; a missing or empty value keeps the current
		// is_free.
		if (mCurrentItem == 0) {
			m_is_free = memoryStorage.loadData("left_type");
		} else if (mCurrentItem == 1) {
			m_is_free = memoryStorage.loadData("right_type");
		}
		if (StringHelper.isNotEmpty(m_is_free)) {
			is_free = m_is_free;
		}
		onPullDownToRefresh();
	}

	@Override
	protected String getName() {
		return TAG;
	}
	
	 class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(JSONObject result) {

		}
		@Override
		public void RequestDataSucceed(Object result) {

		}

		@Override
		public void RequestDataError(Object error) {
			String errDesp="";
			if(error!=null){
				errDesp = error.toString();
			}
			Log.d(TAG,"RequestDataError****"+errDesp);
			// A failed pull-up keeps the page it was on, so the next pull-up asks for it again.
			// Errors of the lock request share this callback and leave the page alone.
			if (pageLoading && !isRefresh) {
				cur_page--;
			}
			pageLoading = false;
			handler.sendEmptyMessage(100);

		}

		@Override
		public void RequestDataSucceed(JSONObject result, int funNo) {
			// The page object is the first element of results; with no results json keeps its null
			// from the last reply.
			dataArray = result.optJSONArray("results");
			if (dataArray != null && dataArray.length() > 0) {
				json = dataArray.optJSONObject(0);
			}
			if (funNo == 407388) {
				String is_lock = StringHelper.parseJson(json, "is_lock");
				if ("1".equals(is_lock)) {
					//锁住成功
					json = (JSONObject) adapter.getItem(position);
					UIHelper.switchToQuesDetail(activity, json, true);
				} else if ("0".equals(is_lock)) {
					//该问题已被先前锁住
					CustomToast.toast(activity, "该问题已被领取");
				}
			} else {
				pageLoading = false;
				if (isRefresh) {
					// Cleared only here, before the new rows are added, so the list is never left
					// empty while waiting for a refresh reply.
					adapter.clear();
				}
				cur_page = StringHelper.parseJsonToInt(json, "currentPage");
				if (407340 == funNo) {//407340返回刷新时间和问题列表
					// Sent only while refresh_time is still 0, that is before the first successful
					// reply on this list.
					if (refresh_time == 0) {
						handler.sendEmptyMessage(10);
					}
					if (json == null) {
						return;
					}
					refresh_time = StringHelper.parseJsonToInt(json, "refresh_time");
					// A missing, zero or negative value falls back to 30 seconds.
					if (refresh_time <= 0) {
						refresh_time = 30;
					}
					dataArray = StringHelper.parseJson2Array(json, "ques_list");
				} else {
					dataArray = json != null ? json.optJSONArray("data") : null;
				}
				if (dataArray != null && dataArray.length() > 0) {
					int j = dataArray.length();
					for (int i = 0; i < j; i++) {
						json = dataArray.optJSONObject(i);
						adapter.add(json);
					}
					handler.sendEmptyMessage(100);
					// Fewer than 10 rows means the last page: 7 rows sends 100, which re-enables
					// load-more, then 999, which turns it off.
					if (j < 10) {
						handler.sendEmptyMessage(999);
					}
				} else {
					// An empty first page shows the no-data footer; an empty later page just ends
					// load-more.
					if (isRefresh) {
						handler.sendEmptyMessage(104);
					} else {
						handler.sendEmptyMessage(999);
					}
				}
			}
			json = null;
			dataArray = null;
		}
	}

	protected MyHandler handler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100://数据加载成功
				if (mRoot != null) {
					mRoot.findViewById(R.id.loading_content).setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
					
					// A fresh first page allows load-more again, except on the auto-refreshing list.
					if (isRefresh && !(isAppStateOne && mCurrentItem == 0)) {
						refreshLayout.setIsNeedLoad(true);
					}
					// The only footer this class adds is the no-data view, so rows arriving remove
					// it.
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(view_no_data);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 999://加载结束
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedLoad(false);
				break;
			case 104://无数据
				if (mRoot != null) {
					mRoot.findViewById(R.id.loading_content).setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
					refreshLayout.setIsNeedLoad(false);
					if (view_no_data == null) {
						// Inflated once and reused on later empty replies.
						view_no_data = LayoutInflater.from(activity).inflate(R.layout.layout_no_data, null);
						view_no_data.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
						((TextView)view_no_data.findViewById(R.id.tv_no_data)).setText("暂无问题，请稍候");
					}
					view_no_data.setVisibility(View.VISIBLE);
					if (listView.getFooterViewsCount() <= 0) {
						listView.addFooterView(view_no_data);
					}
					listView.setAdapter(adapter);
				}
				break;
			case 10://启动定时刷新
				initTimerTask();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The callback is removed under getName(), which returns the same TAG used at
		// registration, so later replies no longer reach this fragment.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(mNetWorkRequest!=null){
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}
}
