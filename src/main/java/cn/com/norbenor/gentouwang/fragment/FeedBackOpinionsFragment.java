/*
 * Shows a paged list of feedback opinions under a header of up to three notices, with an ad
 * banner, and drives pull-down refresh and pull-up load-more. initData sends three requests by
 * function number, for the opinion page, the notices and the ads. Their responses come back in
 * FankuiListDataCallBackImpl, which parses them and posts coded messages to messageHandler, where
 * all view updates happen. The paging counters, isPullDown and pendingItems are shared by the
 * request and response paths. A pull-down stages the new first page in pendingItems and swaps it
 * in on message 100, while a pull-up appends rows directly.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.FeedBackDetailActivity;
import cn.com.norbenor.gentouwang.activities.MineFeedBackActivity;
import cn.com.norbenor.gentouwang.activities.WriteFeedBackActivity;
import cn.com.norbenor.gentouwang.adapter.FeedBackListAdapter;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.ADInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.ViewFactory;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.view.CycleViewPager;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackOpinionsFragment extends NorbeNorBaseFragment {

	private String logTag = this.getClass().getSimpleName() + "-lxp";
	public static final String ARGUMENT = "argument";
	private boolean isFirstLoad = true;
	/**
	 * True only while the pending list request came from reloadFromFirstPage. It decides whether
	 * response rows are staged or appended. The first load in initData leaves it false, so that
	 * page is appended to the empty adapter.
	 */
	private boolean isPullDown = false;
	/**
	 * Holds a refreshed first page until message 100 replaces the adapter contents with it. It is
	 * cleared at the start of each pull-down response.
	 */
	private ArrayList<JSONObject> pendingItems = new ArrayList<JSONObject>();
	private LayoutInflater layoutInflater = null;
	private View rootView = null;
	private RefreshLayout refreshLayout;
	private ListView listView = null;
	private boolean isLoadingHidden = false;
	private RelativeLayout loadingLayout;
	private ProgressBar loadingBar;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private String userId = "";
	/**
	 * A 1-based page number. The list response overwrites it with the server's currentPage, so
	 * after each response it is the last page received, not just the one asked for.
	 */
	protected int data_current_page = 1;
	protected int data_num_page = 10;
	/**
	 * The page count reported by the server. Load-more is allowed only while data_current_page is
	 * below it.
	 */
	protected int data_total_page = 1;
	protected int orderFlag;
	private LinearLayout writeOpinionsLayout;
	private TextView titleText;
	private ImageView backImage;
	private TextView rightText;
	private View noticeHeaderView = null;
	private LinearLayout noticeListLayout;
	private TextView noticeContentText;
	private TextView noticeTimeText;
	private TextView mineRemindText;
	/**
	 * Comes from the "isRead" argument. "1" shows the reminder on the "mine" button, "2" hides it,
	 * and any other value, including null when the key is absent, leaves the layout default.
	 */
	private String readState = "";
	private LinearLayout noNetLayout;
	private TextView reloadText;
	private TextView errorInfoText;
	private static String adGroupNo = "feedBackAD";

	protected NetWorkRequestBase mNetWorkRequest;
	private FankuiListDataCallBackImpl dataCallBack;
	protected FeedBackListAdapter mFeedBackListAdapter;
	private CycleViewPager adPager;
	/**
	 * adPictureUrls and adUrls are filled in step by the ad response, so the same index is the
	 * same ad. adImageViews holds one more view at each end than adInfos.
	 */
	private List<ImageView> adImageViews = new ArrayList<ImageView>();
	private List<ADInfo> adInfos = new ArrayList<ADInfo>();
	private List<String> adPictureUrls = new ArrayList<String>();
	private List<String> adUrls = new ArrayList<String>();
	/**
	 * Set from the error Bundle in RequestDataError and shown by ShowNoNetView.
	 */
	private String errorInfo = "";
	/**
	 * Bundle.getInt gives 0 when the ARGUMENT key is missing.
	 */
	private int argumentType;

	public static FeedBackOpinionsFragment newInstance(Bundle argument) {

		FeedBackOpinionsFragment fragment = new FeedBackOpinionsFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			readState = arguments.getString("isRead");
		}
		Log.w(logTag, "isRead=" + readState);
		if (arguments != null) {
			argumentType = arguments.getInt(ARGUMENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept because addNoticeItem inflates notice rows later, from
		// messageHandler.
		layoutInflater = inflater;
		rootView = inflater.inflate(R.layout.layout_opinions_list, null);
		// The notice header must exist before findViews, which looks up notice_list inside it. It
		// is added before initData calls setAdapter, because older platform versions reject
		// addHeaderView after an adapter is set.
		noticeHeaderView = layoutInflater.inflate(
				R.layout.layout_fankui_notice, null);
		findViews(rootView);
		initViews();
		addNoticeHeader();
		initData();
		setListeners();
		return rootView;
	}

	private void addNoticeHeader() {
		listView.addHeaderView(noticeHeaderView);
	}

	/**
	 * The callback is registered under getName() before any request goes out, so each response can
	 * reach this fragment. The three requests run independently, and their responses may arrive in
	 * any order.
	 */
	@Override
	protected void initData() {
		mActivity = getActivity();
		userId = UserInfo.getUserInstance().getUser_id();
		mNetWorkRequest = new NetWorkRequestBase(getName());
		dataCallBack = new FankuiListDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
		mFeedBackListAdapter = new FeedBackListAdapter(getActivity());
		listView.setAdapter(mFeedBackListAdapter);
		getOpinionsList();
		getNoticesList();
		getFeedGuangGao();
	}

	/**
	 * Uses the counters at their start values, page 1 of 10 rows. Because isPullDown is still
	 * false, the response appends to the adapter.
	 */
	private void getOpinionsList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("curPage", "" + data_current_page);
		map.put("numPerPage", "" + data_num_page);
		map.put("user_id", userId);
		requestData(407277, map);
	}

	/**
	 * Shares the opinion list's paging counters but sends no user_id. Only the first three
	 * returned notices are shown.
	 */
	private void getNoticesList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("curPage", "" + data_current_page);
		map.put("numPerPage", "" + data_num_page);
		requestData(407276, map);
	}

	private void getFeedGuangGao() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("group_no", adGroupNo);
		map.put("version", AppUtil.getVersionName(getActivity()));
		requestData(407286, map);
	}

	/**
	 * Does nothing unless the fragment is resumed, and nothing here retries a skipped call. The
	 * view list wraps the ads for cyclic paging. With ads A, B and C, adImageViews becomes C, A,
	 * B, C, A, which is five views for three ADInfo entries. Message 6, the only caller, is sent
	 * only after at least one URL was added.
	 */
	private void showAdBanner() {
		if (this.isResumed()) {
			adPager = (CycleViewPager) getChildFragmentManager()
					.findFragmentById(R.id.fragment_cycle_viewpager_content);
			Log.i("GET_GUANG_GAO", "size=" + adPictureUrls.size());
			adInfos.clear();
			adImageViews.clear();
			if (adPictureUrls.size() == 0) {
				adPager.setGone(true);
			} else {
				adPager.setGone(false);
			}
			for (int i = 0; i < adPictureUrls.size(); i++) {
				ADInfo info = new ADInfo();
				info.setUrl(adPictureUrls.get(i));
				info.setContent("图片-->" + adPictureUrls.get(i));
				adInfos.add(info);
			}
			// 将最后一个ImageView添加进来
			adImageViews.add(ViewFactory.getImageView(getActivity(),
					adInfos.get(adInfos.size() - 1).getUrl()));
			for (int i = 0; i < adInfos.size(); i++) {
				adImageViews.add(ViewFactory.getImageView(getActivity(),
						adInfos.get(i).getUrl()));
			}
			adImageViews.add(ViewFactory.getImageView(getActivity(), adInfos
					.get(0).getUrl()));
			adPager.setCycle(true);

			adPager.setData(adImageViews, adInfos, adClickListener);
			adPager.setTime(5000);
			adPager.setIndicatorCenter();
			// A single ad neither auto-rotates nor scrolls and shows no indicator. Two or more ads
			// enable all three.
			if (adPictureUrls.size() == 1) {
				adPager.setWheel(false);
				adPager.setIndicatorGone(true);
				adPager.setScrollable(false);
			} else {
				adPager.setWheel(true);
				adPager.setIndicatorGone(false);
				adPager.setScrollable(true);
			}
		}

	}

	/**
	 * Positions count the wrapped view list, so the first real ad is at position 1. That is why it
	 * reads adUrls.get(position - 1): position 1 opens adUrls[0]. An ad with an empty URL opens
	 * nothing.
	 */
	private CycleViewPager.ImageCycleViewListener adClickListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

			if (adPager.isCycle()) {
				Log.w("position==", position + "webUrl.size()="
						+ adUrls.size());
				String url = adUrls.get(position - 1);
				Log.w("position", "url====" + url);
				if (!"".equals(url)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "");
					intent.putExtra("statusColor", "#dd3434");
					startActivity(intent);
				}

			}

		}
	};

	/**
	 * Opens the detail screen for one notice. It passes the notice's notice_id under the
	 * "advice_id" key with type "5", and records the click in both analytics systems first.
	 */
	public class txListener implements View.OnClickListener {
		private JSONObject notice = null;

		public txListener(JSONObject jsonObject) {
			notice = jsonObject;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(CoreApplication.getInstance(),
					"Bulletin_see_count");
			StatsManager.getInstance().commitOnClickEventStats(
					"Bulletin_see_count");
			Intent intent = new Intent(getActivity(),
					FeedBackDetailActivity.class);
			String adviceId = StringHelper.parseJson(notice, "notice_id");
			intent.putExtra("advice_id", adviceId);
			intent.putExtra("type", "5");
			startActivity(intent);
			android.util.Log.w("advice_id=", "" + adviceId);
		}
	}

	/**
	 * After onDestroyView nulls mNetWorkRequest, this silently sends nothing. A delayed refresh
	 * runnable that fires late therefore makes no request.
	 */
	public void requestData(int funcNo, HashMap<String, String> map) {
		if (mNetWorkRequest != null) {
			mNetWorkRequest.request(funcNo, map);
		}
	}

	@Override
	protected void findViews(View root) {

		// Removes whatever rows the header layout already holds, so notices added later are the
		// only children.
		noticeListLayout = (LinearLayout) noticeHeaderView
				.findViewById(R.id.notice_list);
		noticeListLayout.removeAllViews();
		refreshLayout = (RefreshLayout) root
				.findViewById(R.id.master_swipe_layout);
		listView = (ListView) root.findViewById(R.id.master_pull_refresh_list);
		loadingLayout = (RelativeLayout) root
				.findViewById(R.id.loading_content);
		loadingBar = (ProgressBar) root.findViewById(R.id.loading);
		noDataLayout = (LinearLayout) root.findViewById(R.id.llt_no_data);
		noDataText = (TextView) root.findViewById(R.id.tv_no_data);
		noDataText.setText("暂无反馈");
		writeOpinionsLayout = (LinearLayout) root
				.findViewById(R.id.write_opinions_ll);
		backImage = (ImageView) root.findViewById(R.id.iv_left);
		titleText = (TextView) root.findViewById(R.id.norbenor_header_title);
		titleText.setText("意见反馈");
		rightText = (TextView) root.findViewById(R.id.tv_right);
		rightText.setText("我的");
		mineRemindText = (TextView) root
				.findViewById(R.id.mine_fankui_msg_remind);
		// readState is read here, so onCreate must have run first. It does so in the fragment
		// lifecycle.
		if ("1".equals(readState)) {
			mineRemindText.setVisibility(View.VISIBLE);
		} else if ("2".equals(readState)) {
			mineRemindText.setVisibility(View.GONE);
		}
		
		noNetLayout = (LinearLayout) root.findViewById(R.id.no_net_ll);
		reloadText = (TextView) root.findViewById(R.id.once_load_tv);
		errorInfoText = (TextView) root.findViewById(R.id.error_info_tv);
	}

	@Override
	protected void setListeners() {

		// Finishes the host only when the view's context is an Activity. The keyboard is hidden
		// first, and the slide-out animation is applied after finish.
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getContext() instanceof Activity) {
					Activity context = (Activity) v.getContext();
					ImeHeper.hideIme(context, v);
					context.finish();
					context.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CoreApplication.getInstance(),
						"my_see_count");
				StatsManager.getInstance().commitOnClickEventStats(
						"my_see_count");
				// Viewing "mine" clears the unread reminder locally, whatever readState was.
				mineRemindText.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(),
						MineFeedBackActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(CoreApplication.getInstance(),
						"count_click_mine_opinions");
				StatsManager.getInstance().commitOnClickEventStats(
						"count_click_mine_opinions");
			}
		});
		writeOpinionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						WriteFeedBackActivity.class);
				// onActivityResult checks only the result code, so request code 1 is not compared
				// there.
				startActivityForResult(intent, 1);
				MobclickAgent.onEvent(CoreApplication.getInstance(),
						"count_click_start_write_advise");
				StatsManager.getInstance().commitOnClickEventStats(
						"count_click_start_write_advise");
			}
		});
		refreshLayout
				.SetOnScrollListener(new RefreshLayout.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView absListView,
							int scrollState) {
						// The write button is hidden while the list is dragged or flung and comes
						// back once scrolling stops.
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							writeOpinionsLayout.setVisibility(View.VISIBLE);
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							writeOpinionsLayout.setVisibility(View.GONE);
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							writeOpinionsLayout.setVisibility(View.GONE);
							break;
						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
	}

	@Override
	protected void initViews() {
		// Both gestures defer their work by 500 ms through the refresh layout, so the request
		// starts half a second after the gesture.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						MobclickAgent.onEvent(CoreApplication.getInstance(),
								"pull_down_see_count");
						StatsManager.getInstance().commitOnClickEventStats(
								"pull_down_see_count");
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Asks for the next page only while pages remain. For example, current 2 and total 3 requests
	 * page 3, and the response then sets current to 3. At the last page it stops the spinner and
	 * sends 999 to turn off load-more.
	 */
	public void onPullUpToRefresh() {
		if (data_current_page < data_total_page) {
			isPullDown = false;
			data_current_page++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("curPage", "" + data_current_page);
			map.put("numPerPage", "" + data_num_page);
			map.put("user_id", userId);
			requestData(407277, map);
		} else {
			refreshLayout.setRefreshing(false);
			messageHandler.sendEmptyMessage(999);
		}
	}

	public void onPullDownToRefresh() {
		reloadFromFirstPage();
		// Load-more is turned back on at once, before the response. If the new data has a single
		// page, the 999 from the response turns it off again.
		messageHandler.sendEmptyMessage(1000);
	}

	/**
	 * Resets all three counters and sets isPullDown, so the response replaces the list rather than
	 * appending to it. Pull-down, the no-network reload and a successful write all use it.
	 */
	private void reloadFromFirstPage() {
		isPullDown = true;
		data_current_page = 1;
		data_total_page = 1;
		data_num_page = 10;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("curPage", "" + data_current_page);
		map.put("numPerPage", "" + data_num_page);
		map.put("user_id", userId);
		requestData(407277, map);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void initModule() {

	}

	/**
	 * Unregisters the callback and drops the request object, so later responses and delayed
	 * refreshes no longer reach this fragment's views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
	}

	class FankuiListDataCallBackImpl implements
			NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
			Log.i(logTag, "-----in RequestDataSucceed- object--->");
		}

		@Override
		public void RequestDataSucceed(JSONObject jsonObject) {

		}

		/**
		 * Chooses the parser by the function number the request was sent with. Each branch only
		 * posts messages, and messageHandler does the view work.
		 */
		@Override
		public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
			switch (funNo) {

			// 通告
			case 407276: {
				try {
					JSONArray results = jsonObject.getJSONArray("results");
					if (results == null) {
						CustomToast.toast(getActivity(), "网络数据异常");
					}
					JSONArray dataItems = ((JSONObject) results.get(0))
							.getJSONArray("data");
					// Caps the header at three notices. Five results post three messages, and two
					// results post both, in the server's order.
					if (dataItems.length() > 3) {
						for (int i = 0; i < 3; i++) {
							JSONObject data = dataItems.getJSONObject(i);
							Message message = new Message();
							message.what = 5;
							message.obj = data;
							messageHandler.sendMessage(message);
						}
					} else {
						for (int i = 0; i < dataItems.length(); i++) {
							JSONObject data = dataItems.getJSONObject(i);
							Message message = new Message();
							message.what = 5;
							message.obj = data;
							messageHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			// 意见列表
			case 407277: {
				JSONObject results;

				try {
					results = (JSONObject) jsonObject.getJSONArray("results")
							.get(0);
					// The server's page numbers replace the local counters. For example,
					// currentPage "2" with totalPages "2" sends 999 below, which turns off
					// load-more.
					data_current_page = Integer.parseInt(results
							.getString("currentPage"));
					data_total_page = Integer.parseInt(results
							.getString("totalPages"));
					JSONArray dataItems = results.getJSONArray("data");
					// 如果是下拉刷新,提交的时候放到暂存的变量中,因为下拉得一次先加载数据,再清除数据
					if (isPullDown) {
						pendingItems.clear();
					}
					for (int i = 0; i < dataItems.length(); i++) {
						JSONObject data = dataItems.getJSONObject(i);
						if (isPullDown)
							pendingItems.add(data);
						else
							mFeedBackListAdapter.addItem(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These messages are sent even after a JSONException, so the spinner and loading
				// view still end. The counters may be partly updated in that case.
				if (data_current_page == data_total_page) {
					messageHandler.sendEmptyMessage(999);
				}
				// The handler takes these in order: rows are applied by 100 before 11 checks for
				// an empty list and sets the pull states again.
				messageHandler.sendEmptyMessage(100);
				messageHandler.sendEmptyMessage(11);

			}
				break;

			// 广告
			case 407286: {
				try {
					JSONArray results = jsonObject.getJSONArray("results");
					// An empty ad response returns before clearing anything and sends no message
					// 6, so the current banner stays as it is.
					if (results == null || results.length() == 0) {
						return;
					}
					adPictureUrls.clear();
					adUrls.clear();
					for (int i = 0; i < results.length(); i++) {
						JSONObject object = (JSONObject) results.get(i);
						String picUrls = StringHelper.parseJson(object,
								"small_picture");
						adPictureUrls.add(picUrls);
						String webUrl = StringHelper.parseJson(object, "url");
						adUrls.add(webUrl);
					}
					messageHandler.sendEmptyMessage(6);
				} catch (JSONException e) {
				}
			}
				break;

			default:
				break;
			}
		}

		@Override
		public void RequestDataError(Object Objects) {
			Log.i(logTag, "-----in RequestDataError---->" + Objects);
			String errorInfo = "" + Objects;
			try {
				// A non-Bundle error object fails this cast, and the exception is caught, so only
				// the loading and spinner reset below applies.
				Bundle bundle = ((Bundle) Objects);
				String error_id = bundle.getString("error_type");
				// This sets the field, not the local errorInfo declared above, because
				// ShowNoNetView displays the field.
				FeedBackOpinionsFragment.this.errorInfo = bundle
						.getString("error_info");
				// Only error type "10001" switches to the no-network view. Every error, Bundle or
				// not, then ends the loading state.
				if ("10001".equals(error_id)) {
					messageHandler.sendEmptyMessage(1100);
				}
			} catch (Exception e) {
			}
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					HideLoadingView();
					refreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * Created with no Looper, so it runs on the thread that constructs the fragment. Message
	 * codes: 6 builds the banner, 100 applies list rows, 5 adds one notice row, 999 means no more
	 * pages, 1000 re-enables load-more, 11 handles the empty state and 1100 shows the no-network
	 * view.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 5 carries a JSONObject. For the other codes obj is null, and casting
			// null succeeds.
			JSONObject obj = (JSONObject) msg.obj;
			switch (msg.what) {

			// 刷新广告
			case 6: {
				showAdBanner();
			}
				break;

			// 根据数据刷新列表
			case 100: {
				// The old rows are cleared only here, so the list keeps showing them until the
				// refreshed page is ready to swap in.
				if (isPullDown) {
					mFeedBackListAdapter.clear();
					mFeedBackListAdapter.addAll(pendingItems);
				}
				HideLoadingView();
				mFeedBackListAdapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
			}
				break;
			// 添加通告
			case 5: {
				addNoticeItem(obj);
			}
				break;
			// 没有更多数据了
			case 999: {
				HideLoadingView();
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsNeedLoad(false);
			}
				break;
			// 重置是否加载更多状态
			case 1000: {
				refreshLayout.setIsNeedLoad(true);
			}
				break;
			// 处理listView数据为空的情况
			case 11: {
				// An empty list turns off both gestures. Only the no-network reload or a
				// successful write can then load again, and they call reloadFromFirstPage, whose
				// response runs this check again.
				if (mFeedBackListAdapter.getCount() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					refreshLayout.setIsNeedLoad(false);
					refreshLayout.setIsNeedRefresh(false);
				} else {
					noDataLayout.setVisibility(View.GONE);
					refreshLayout.setIsNeedRefresh(true);
					// For example, page 1 of 3 keeps load-more on, and page 3 of 3 turns it off.
					refreshLayout.setIsNeedLoad(data_current_page < data_total_page);
				}
			}
				break;
			
			case 1100: {
				ShowNoNetView();
			}
				break;

			}
		}
	};

	public void HideLoadingView() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
			isLoadingHidden = true;
		}
	}
	
	/**
	 * Locks both gestures until the user taps reload. Each call installs a new reload listener,
	 * which replaces the previous one.
	 */
	public void ShowNoNetView() {	
		HideLoadingView();
		errorInfoText.setText(errorInfo);
		noDataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.VISIBLE);
		refreshLayout.setIsNeedLoad(false);
		refreshLayout.setIsNeedRefresh(false);
		reloadText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reload repeats all three initial requests, replacing the rows and notices
				// already shown, and unlocks refresh and load-more.
				loadingLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				refreshLayout.setIsNeedLoad(true);
				refreshLayout.setIsNeedRefresh(true);
				reloadFromFirstPage();
				noticeListLayout.removeAllViews();
				getNoticesList();
				getFeedGuangGao();
			}
		});
	}

	/**
	 * Reads the title from the key "tittle" as spelled. Each notice gets a newly inflated row
	 * appended to the header. noticeContentText and noticeTimeText are overwritten on every call,
	 * so they refer to the last row, and the time text is never filled.
	 */
	private void addNoticeItem(JSONObject notice) {
		String noticeContent = StringHelper.parseJson(notice, "tittle");
		View noticeItem = layoutInflater.inflate(
				R.layout.layout_notices_content, null);
		noticeContentText = (TextView) noticeItem
				.findViewById(R.id.notice_content);
		noticeTimeText = (TextView) noticeItem.findViewById(R.id.nitices_time);
		noticeItem.setOnClickListener(new txListener(notice));
		noticeContentText.setText(noticeContent);
		noticeListLayout.addView(noticeItem);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the opinion list reloads after a successful write. The notices and the ad banner
		// are left unchanged.
		if (resultCode == WriteFeedBackActivity.WRITE_SUCCESS_BACK_OPINIONS_LIST) {
			Log.i("", "---------option--fragment--onActivityResult");
			reloadFromFirstPage();
		}
	}
}
