/*
 * Shows one user's profile screen: a header with photo, name, rating and follow, question, group
 * and share actions, above a list that switches between a main page, a paged trade record and a
 * paged dynamic feed that can be filtered. onCreateView wires the views and fires six requests
 * through one NetWorkRequestBase. MasterDetailsDataCallBackImpl routes each response by function
 * number: it either hands the JSON to MasterDetailsHandler, which fills the header, earnings,
 * style and group views, or appends rows to an adapter and posts to uiHandler, which runs
 * updateInfo. current_status picks the adapter the ListView shows and the list that pull-up paging
 * continues, using the last row's score as the cursor. Follow and unfollow replies return through
 * mAttentionRequest to the same MasterDetailsHandler.
 */
package cn.com.norbenor.gentouwang.master.fragments.masterfragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.AddGroupSendMessageActivity;
import cn.com.norbenor.gentouwang.master.activities.EvaluateListActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterCenterActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.activities.ShowImageActivity;
import cn.com.norbenor.gentouwang.master.activities.TiWenStockActivity;
import cn.com.norbenor.gentouwang.master.activities.WriteTiWenActivity;
import cn.com.norbenor.gentouwang.master.adapter.ListDynamicAdapter;
import cn.com.norbenor.gentouwang.master.adapter.MasterDetailsMainAdapter;
import cn.com.norbenor.gentouwang.master.adapter.MasterTradRecordAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.bean.Bean407182;
import cn.com.norbenor.gentouwang.master.bean.Bean407182.DataBean;
import cn.com.norbenor.gentouwang.master.controllers.MasterDetailsController;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment.ChangeDynamic;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention.AttentionCallBack;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase.DataCallback;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.ChangeDynamicPopupWindow;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout.OnLoadListener;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout.OnScrollListener;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.JsonParseUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.jalvirex.ShareManager.util.ShareAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ListView, RefreshLayout, loading view, rating row and apply_state are static, so every
 * instance of this fragment writes to the same fields. Code that runs while another details screen
 * may be in front re-reads its own views from rootView rather than trusting the statics.
 */
public class MasterDetailsFragment extends NorbeNorBaseFragment {
	private MasterDetailsActivity activity;
	private Bundle arguments;
	private RoundImageView photoView;
	private TextView nameText;
	private TextView nameIconText;
	private TextView companyNameText;
	private ScrollText workAgeView;
	private ScrollText infoTypeView;
	private TextView attentionText;
	private TextView attentionCountText;
	private TextView fansCountText;
	private TextView groupText;
	private ImageView joinGameIcon;
	private TextView contentText;
	private View controlIcon;
	private RelativeLayout controlLayout;
	private TextView lineView;

	private MasterDetailsDataCallBackImpl dataCallBack;
	private RelativeLayout shareCardLayout;
	/**
	 * Static and overwritten by both onCreateView and each base-info reply; "1" shows the name
	 * badge, the work-age line and the rating block.
	 */
	public static String apply_state;
	/**
	 * Copied from the fans_num field of the base-info reply and passed to MasterCenterActivity as
	 * total_intrest_num.
	 */
	String totalInterestNum;
	private LinearLayout shareLayout;
	/** ListView对象 */
	public static ListView mListView = null;
	/** 向下拖动刷新布局 */
	public static RefreshLayout mRefreshLayout = null;
	private TextView dynamicTypeText;
	private LinearLayout dynamicFilterLayout;
	private RelativeLayout dynamicTypeFilterLayout;
	private RelativeLayout pingjiaLayout;
	private TextView pingjiaNumText;
	private TextView pingjiaPercentText;
	public static LinearLayout pingjia_xingxing_ll;
	public RatingBar pingjia_ratingbar;
	private AlertDialog askDialog;
	private TextView putQuestionText;
	private TextView shareCardText;
	private LinearLayout navHeaderContent;
	private TextView mainTab;
	private TextView tradeTab;
	private TextView dynamicTab;
	private View mainCut;
	private View tradeCut;
	private View dynamicCut;
	private TextView navMainTab;
	private TextView navTradeTab;
	private TextView navDynamicTab;
	private View navMainCut;
	private View navTradeCut;
	private View navDynamicCut;
	private TextView attentionPlusIcon;
	private TextView groupPlusIcon;
	private View groupCutView;
	private LinearLayout attentionLayout;
	private LinearLayout questionLayout;
	private LinearLayout groupLayout;

	/**
	 * 动态类型筛选标题
	 */
	private final static String[] tabTitles = new String[] { "全部",   "观点",  "问答"};

	/**
	 * Tag for the Log.i calls in the follow click and in MasterDetailsHandler.
	 */
	private String logTag = this.getClass().getSimpleName() + "-lxp";

	/**
	 * While false, JSON parse failures in the data callback are swallowed without a stack trace.
	 */
	private boolean debugLog = false;

	private LayoutInflater inflater = null;

	private View rootView = null;

	private View infoView = null;

	private View dynamicTypeView = null;

	private View navView = null;

	private View footView = null;

	/**
	 * Tracks whether footView is off the list, so updateInfo adds or removes it at most once per
	 * change; ListView keeps a separate entry for each addFooterView call.
	 */
	private boolean isFooterRemoved = true;

	protected int data_current_page = 1;

	protected int data_current_size = 0;

	protected int data_num_page = 10;

	/**
	 * Sent as sort_score by the next dynamic request; "" asks for the first page, so a filter
	 * change or first load resets it to "".
	 */
	protected String sort_score = ""; // 最后一条数据的sort_score

	protected int trade_data_current_page = 1;

	/**
	 * Row count of the last trade page; onPullUpToRefresh only pages on while it is above 1.
	 */
	protected int trade_data_current_size = 0;

	/**
	 * Score of the last trade row received, sent back as the trade paging cursor.
	 */
	protected String trade_sort_score = "";

	/**
	 * timeline_type of the dynamic feed: "0" for all, "2" and "3" for the two filters the popup
	 * offers.
	 */
	protected String dynamic_type = "0";

	/**
	 * Fan count kept as a number so a follow or unfollow can move it by one without a new request;
	 * stays 0 if fans_num never parses.
	 */
	protected int fan_num = 0;

	private String masterName = "";

	protected String param;

	public static RelativeLayout loading_content;

	/** 当前列表状态 */
	enum Status {
		/**
		 * Each value pairs with one adapter: MAIN with mMainAdapter, TRADE with mListTradAdapter,
		 * DYNAMIC with mDynamicListAdapter.
		 */
		MAIN, TRADE, DYNAMIC
	}

	private Status current_status;

	public Status getCurrent_status() {
		return current_status;
	}

	public void setCurrent_status(Status status) {
		current_status = status;
	}

	/**
	 * Receives parsed reply objects by what code; onDestroyView sets it to null, and the data
	 * callback then drops replies.
	 */
	protected MasterDetailsHandler mBaseHandler = new MasterDetailsHandler();
	protected MasterDetailsMainAdapter mMainAdapter;
	protected MasterTradRecordAdapter mListTradAdapter;
	protected ListDynamicAdapter mDynamicListAdapter;
	/**
	 * Last base-info object, stored by MasterDetailsHandler each time base info arrives.
	 */
	protected JSONObject mDetailBaseOJ = null;
	protected UserInfo mUserInfo;
	protected NetWorkRequestBase mNetWorkRequest;
	protected NetWorkRequestAttention mAttentionRequest;
	/**
	 * Minimum vertical drag, in pixels, before the list's touch listener counts a gesture as a
	 * pull up or down; set in initViews.
	 */
	private int touchSlop;
	private int touchDownY;
	private int touchMoveY;
	/**
	 * Filled when a follow click is handled and sent as the acting user in the follow request.
	 */
	String loginUserId = "";
	String targetUserId = "";
	/**
	 * Follow state to request: the opposite of is_interest, computed on each follow click.
	 */
	String newInterestState = "";
	AlertDialog cancelAttentionDialog;
	TextView cancelButton, sureButton;
	protected MasterDetailsController controller;
	/**
	 * Rebuilt on every share click from workAgeText, companyText and the top yield.
	 */
	String shareContent = "";
	String shareImageUrl = "";
	String workAgeText = "";
	String companyKey = "";
	protected RelativeLayout rrtTop;
	private boolean hasPendingLoad = false;
	private int pendingCount = 0;
	protected ChangeDynamicPopupWindow changeDynamicPopupWindow;
	String companyText = "";
	/**
	 * Highest of the week, month and total yields from the earnings reply, with topYieldLabel
	 * naming which one; both feed the share text.
	 */
	float topYieldRate = 0.0f;
	String topYieldLabel = "";

	/**
	 * Follow state from the server: "1" when followed, "0" or "" when not; updated by both base
	 * info and follow replies.
	 */
	protected String is_interest;
	String groupId = "";
	/**
	 * From the group reply: "1" opens the group chat on click, "0" opens the join request screen,
	 * anything else makes the click do nothing.
	 */
	private String joinState = "";
	protected int funcNo;
	/**
	 * Toggled by the expand control to switch the bio text between one line and full height.
	 */
	private boolean isInfoExpanded = false;
	private String bigImageName;
	private String photoUrl = "";

	private String netfundCode;

	private String userId;

	/**
	 * Each trade_date seen so far, so addTradeItem puts one date header before the first row of
	 * each date.
	 */
	ArrayList<String> tradeDates = new ArrayList<>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments from newInstance win; without them the bundle from UserInfo is used, so
		// dynamic_type can still be read.
		arguments = getArguments();
		// Runs before dynamic_type is read, so the callback's lastTimelineType starts from the
		// field's initial "0".
		initNetData();
		if (arguments==null) {
			arguments = UserInfo.getUserBundleInstance();
		}
		// A missing timeline_type falls back to "0", the unfiltered feed.
		dynamic_type = arguments.getString("timeline_type");
		if(dynamic_type ==null)
			dynamic_type = "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		activity = (MasterDetailsActivity) getActivity();
		// Each layout is inflated with no parent; the info, nav and dynamic-type views are later
		// added as list headers, and footView as the empty-list footer.
		rootView = this.inflater.inflate(R.layout.layout_fragment_master_details, null);
		infoView = this.inflater.inflate(R.layout.layout_master_details_info, null);
		dynamicTypeView = this.inflater.inflate(R.layout.layout_amster_detail_dynamic_type, null);
		footView = this.inflater.inflate(R.layout.layout_dynamic_bottom_edit, null);
		navView = this.inflater.inflate(R.layout.layout_master_main_or_dynamic, null);
		
		// Replaces the arguments taken in onCreate with the bundle passed by the starting intent;
		// netfund code, photo name, user id and apply state come from it.
		arguments = activity.getIntent().getBundleExtra("user_bundle");
		masterName = activity.getIntent().getStringExtra("name");
		if (arguments != null){
			netfundCode = arguments.getString("netfund_code");
			bigImageName = arguments.getString("Big_Image");
			userId = arguments.getString("user_id");
			apply_state = arguments.getString("apply_state");
		}
	
		// An empty param makes updateBaseInfo rebuild the page parameters from the base-info
		// reply.
		param = activity.getIntent().getStringExtra("param");

		// Order matters: initViews needs the found views and adds the list headers before initData
		// sets the first adapter, and setListeners expects the popup anchor and tab views in
		// place.
		findViews(rootView);
		initViews();
		initModule();
		initData();
		setListeners();
		return rootView;
	}
	
	/**
	 * 获取MasterDetailsFragment实例对象
	 * @return MasterDetailsFragment对象
	 */
	public static MasterDetailsFragment newInstance(Bundle argument) {
		// The bundle becomes getArguments() in onCreate; onCreateView then prefers the intent's
		// user_bundle.
		MasterDetailsFragment fragment = new MasterDetailsFragment();
		fragment.setArguments(argument);
		return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (rootView != null) {
			// Re-reads this screen's views into the static fields, because another details screen
			// may have overwritten them while this one was paused.
			mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.master_details_swipe_layout);
			mListView = (ListView) rootView.findViewById(R.id.master_details_pull_list_view);
		}
	}

	@Override
	public String getName() {
		// Used as the key under which the data callback is registered and removed, and as the tag
		// for both request objects.
		return getClass().getSimpleName() + "407198";
	}
	
	public void initNetData() {
		// Both request objects and the callback are created in onCreate, before any view exists;
		// the callback is registered under getName() and removed in onDestroyView.
		mNetWorkRequest = new NetWorkRequestBase(getName());
		mAttentionRequest = new NetWorkRequestAttention(getName());
		dataCallBack = new MasterDetailsDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
	}

	protected void findViews(View root) {
		// The header, nav and footer views are inflated separately, so their children must be
		// looked up on those views, not on root.
		findBaseInfoView();
		findNaviHeaderView(navView);
		findFootView(footView);
		mRefreshLayout = (RefreshLayout) root.findViewById(R.id.master_details_swipe_layout);
		mListView = (ListView) root.findViewById(R.id.master_details_pull_list_view);
		loading_content = (RelativeLayout) root.findViewById(R.id.loading_content);
		// A pinned copy of the tab bar that lives outside the list; the scroll listener shows it
		// once the info header scrolls away.
		navHeaderContent = (LinearLayout) root.findViewById(R.id.master_main_or_dynamic_content);

		mainTab = (TextView) root.findViewById(R.id.master_main);
		tradeTab = (TextView) root.findViewById(R.id.master_trade);
		dynamicTab = (TextView) root.findViewById(R.id.master_dynamic);
		mainCut = root.findViewById(R.id.master_main_cut);
		tradeCut = root.findViewById(R.id.master_trade_cut);
		dynamicCut = root.findViewById(R.id.master_dynamic_cut);

		shareCardLayout = (RelativeLayout) root.findViewById(R.id.rl_put_question_share_card);
		attentionText = (TextView) root.findViewById(R.id.master_info_attention_txt);
		attentionPlusIcon = (TextView) root.findViewById(R.id.guanzhu_jia);
		groupPlusIcon = (TextView) root.findViewById(R.id.qun_jia);
		groupCutView = root.findViewById(R.id.group_cut);
		putQuestionText = (TextView) root.findViewById(R.id.put_question);
		shareCardText = (TextView) root.findViewById(R.id.share_card);
		groupText = (TextView) root.findViewById(R.id.master_group_tv);
		attentionLayout = (LinearLayout) root.findViewById(R.id.guanzhu_ll);
		questionLayout = (LinearLayout) root.findViewById(R.id.tiwen_ll);
		groupLayout = (LinearLayout) root.findViewById(R.id.group_ll);
		shareLayout = (LinearLayout) root.findViewById(R.id.fenxiang_ll);
		mRefreshLayout.SetOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the info header, the first header added in initViews; once it is
				// off screen, the pinned tab bar replaces the nav header that scrolls under it.
				if (firstVisibleItem >= 1) {
					navHeaderContent.setVisibility(View.VISIBLE);
				} else {
					navHeaderContent.setVisibility(View.GONE);
				}

			}
		});
		// Records the raw Y of the last down and move events; returning false lets the list keep
		// scrolling normally.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = (int) ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					touchMoveY = (int) ev.getRawY();
					break;
				}
				// Dragging down by at least touchSlop shows the question/share bar unless the
				// profile is the viewer's own; dragging up by the same amount hides it. Example:
				// with a slop of 16, a drag from y 400 to 420 is a pull down.
				if (isPullDown()) {
					if(!userId.equals(UserInfo.getUserInstance().getUser_id())){
						shareCardLayout.setVisibility(View.VISIBLE);
					}
				} else if (isPullUp()) {
					shareCardLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}
	private boolean isPullUp() {
		// Positive when the finger moved up: down at y 500, move at y 470 gives 30, a pull up when
		// touchSlop is 30 or less.
		return (touchDownY - touchMoveY) >= touchSlop;
	}
	private boolean isPullDown() {
		return (touchMoveY - touchDownY) >= touchSlop;
	}

	public void findBaseInfoView() {
		pingjiaLayout =  (RelativeLayout) infoView.findViewById(R.id.master_pingjia_rl);
		pingjia_ratingbar = (RatingBar)infoView.findViewById(R.id.pingjia_ratingbar);
		pingjiaNumText = (TextView)infoView.findViewById(R.id.pingjia_num);
		pingjiaPercentText = (TextView) infoView.findViewById(R.id.pingjia_baifenbi_tv);
		pingjia_xingxing_ll = (LinearLayout) infoView.findViewById(R.id.pingjia_xingxing_ll);

		photoView = (RoundImageView) infoView.findViewById(R.id.master_info_photo);
		nameText = (TextView) infoView.findViewById(R.id.master_info_name);
		nameIconText = (TextView) infoView.findViewById(R.id.master_info_name_icon);
		workAgeView = (ScrollText) infoView.findViewById(R.id.master_work_age);
		companyNameText = (TextView) infoView.findViewById(R.id.master_info_company_name);
		infoTypeView = (ScrollText) infoView.findViewById(R.id.master_info_type);
		joinGameIcon = (ImageView) infoView.findViewById(R.id.join_game);
		fansCountText = (TextView) infoView.findViewById(R.id.master_fensi_count_txt);
		attentionCountText = (TextView)  infoView.findViewById(R.id.master_attention_count_txt);

		rrtTop = (RelativeLayout) infoView.findViewById(R.id.master_info_top);
		contentText = (TextView)  infoView.findViewById(R.id.master_info_content);
		controlIcon =  infoView.findViewById(R.id.master_details_info_control_icon);
		controlLayout = (RelativeLayout)  infoView.findViewById(R.id.master_details_info_control);
		lineView = (TextView)  infoView.findViewById(R.id.line);
		
		// The filter icon and label sit in the dynamic-type header, not in the info header, so
		// they are looked up on dynamicTypeView.
		dynamicTypeIcon = (ImageView)  dynamicTypeView.findViewById(R.id.dynamic_type_img);
		dynamicTypeText = (TextView)  dynamicTypeView.findViewById(R.id.master_info_type_tv);
		dynamicFilterLayout = (LinearLayout)  dynamicTypeView.findViewById(R.id.master_detail_dynamic_filter);
		dynamicTypeFilterLayout = (RelativeLayout)  dynamicTypeView.findViewById(R.id.dynamic_type_filter);
	}
	
	public void findNaviHeaderView(View headerView) {
		navMainTab = (TextView) headerView.findViewById(R.id.master_main);
		navTradeTab = (TextView) headerView.findViewById(R.id.master_trade);
		navDynamicTab = (TextView) headerView.findViewById(R.id.master_dynamic);
		navMainCut = headerView.findViewById(R.id.master_main_cut);
		navTradeCut = headerView.findViewById(R.id.master_trade_cut);
		navDynamicCut = headerView.findViewById(R.id.master_dynamic_cut);
	}
	
	/**
	 * 底部部分
	 * @param footRoot  底部视图
	 */
	public void findFootView(View footRoot) {
		// Footer shown under the trade or dynamic list while its adapter is empty.
		bottomEditContent = (LinearLayout) footRoot.findViewById(R.id.dynamic_bottom_edit_content);
		dynamicNoTitleText = (TextView) footRoot.findViewById(R.id.master_details_dynamic_no_title);
	}
	
	
	/**
	 * Empty hook, called between initViews and initData.
	 */
	protected void initModule() {

	}
	
	@Override
	protected void setListeners() {
		// Tapping the profile top opens the master center with the name, user id and fan count,
		// and records an analytics event.
		rrtTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MasterDetailsFragment.this.getActivity(), MasterCenterActivity.class);
				intent.putExtra("name", masterName);
				intent.putExtra("User_Id", userId);
				intent.putExtra("total_intrest_num", totalInterestNum);
				startActivity(intent);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_profile");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_profile");
			}
		});
		controlLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips between a one-line and a full bio and swaps the arrow drawable to match.
				if (!isInfoExpanded) {
					contentText.setSingleLine(false);
					controlIcon.setBackgroundResource(R.drawable.gerenxiangqing_zhankaijiantou2);
					isInfoExpanded = true;
				} else {
					contentText.setSingleLine(true);
					controlIcon.setBackgroundResource(R.drawable.gerenxiangqing_zhankaijiantou);
					isInfoExpanded = false;
				}
			}
		});
		photoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ShowImageActivity.class);
				Bundle bundle = new Bundle();
				// Opens the full-size photo using the bigImage URL from the last base-info reply;
				// before that reply it is "".
				bundle.putString("picUrl",photoUrl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		groupText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Analytics here fire for every user whose new-user flag is not "2".
				if(!"2".equals(UserInfo.getUserInstance().getIs_newUser())){
					MobclickAgent.onEvent(activity, "new_Tagroup_message_gaoshou_count");
					StatsManager.getInstance().commitOnClickEventStats("new_Tagroup_message_gaoshou_count");
				}
				// 判断用户是否登录
				if (!UserInfo.getUserInstance().isLogin()){
					UserInfo.StartActivity(activity);
					return;
				}
				// Group chat is opened by an action string, not a class, with the group id from
				// the group reply.
				if("1".equals(joinState)){
					Intent intent = new Intent("cn.com.norbenor.action.chat");
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", groupId);
					activity.startActivity(intent);
				}else if("0".equals(joinState)){
					Intent intent = new Intent(activity, AddGroupSendMessageActivity.class);
					intent.putExtra("groupid", groupId);
					activity.startActivity(intent);
					MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_group_master_details_shen_qing");
					StatsManager.getInstance().commitOnClickEventStats("count_click_group_master_details_shen_qing");
				}
			}
		});

		ChangeDynamic changeDynamicCallback = new ChangeDynamic() {
			
			@Override
			public void changeDynamic(int type) {
				
				// type is the popup index 0 to 2 and maps to tabTitles; other values keep the
				// title and skip the switch but still send a request. Example: index 1 sets
				// dynamic_type "2" and clears sort_score, so the first page of that filter is
				// fetched.
				dynamicTypeText.setText(tabTitles[type]);
				switch (type) {
				case 0:
					// Tells the 407321 callback to clear the dynamic adapter before adding rows,
					// so the new filter replaces the old list instead of appending to it.
					resetDynamicList = true;
					dynamic_type = "0";
					sort_score = "";
					break;
					
				case 1:
					resetDynamicList = true;
					dynamic_type = "2";
					sort_score = "";
					break;
					
				case 2:
					resetDynamicList = true;
					dynamic_type = "3";
					sort_score = "";
					break;

				default:
					break;
				} 
				// Runs for every index, including the default case, with the filter state just
				// set.
				requestDyanamicData();
			}
		};
		// The popup reports the chosen index through changeDynamicCallback and drops down under
		// the filter icon.
		changeDynamicPopupWindow  = new ChangeDynamicPopupWindow(activity, changeDynamicCallback);
		dynamicTypeIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeDynamicPopupWindow.showAsDropDown(dynamicTypeIcon);
			}
		});
		
		attentionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the group click, this uses isLoginAgain to decide whether to send the
				// user to login.
				if(!UserInfo.isLoginAgain()){
					UserInfo.StartActivity(activity);
				}else {
					Log.i(logTag,"----in OnClick--关注->");
					if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
						MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_message_interest");
						StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_message_interest");
					}else{
						MobclickAgent.onEvent(CoreApplication.getInstance(), "new_interest_message_gaoshou_count");
						StatsManager.getInstance().commitOnClickEventStats("new_interest_message_gaoshou_count");
					}
					
					//往服务器发送数据
					loginUserId = UserInfo.getUserInstance().getUser_id();
					targetUserId = userId;
					// Example: is_interest "1" makes newInterestState "0" and asks for
					// confirmation first; "0" makes it "1" and sends at once. Any other value
					// leaves newInterestState as it was.
					if ("1".equals(is_interest)) {
						newInterestState = "0";
					} else if ("0".equals(is_interest)) {
						newInterestState = "1";
					}
					if ("1".equals(is_interest)) {
						showCancelAttentionDialog();
						// The confirm listener must be set after showCancelAttentionDialog, which
						// creates sureButton fresh on each call.
						sureButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//取消关注
								MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_message_Cancel");
								StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_message_Cancel");
								mAttentionRequest.request(loginUserId, targetUserId, newInterestState,
										new AttentionCallBack() {
											String interestStatus = "";

											@Override
											public void AttentionSuccess(JSONObject jsonObject) {
												// Closes the confirmation dialog only when the
												// request succeeds; on failure the dialog stays
												// open.
												cancelAttentionDialog.cancel();
												if (mBaseHandler != null) {
													try {
														// The new state is read from
														// results[0].interest_status and stored in
														// is_interest before the UI update, so the next
														// click toggles from the server's value.
														JSONArray array = jsonObject.getJSONArray("results");
														JSONObject object = (JSONObject) array.get(0);
														interestStatus = StringHelper.parseJson(object , "interest_status");
														is_interest = interestStatus;
													} catch (JSONException e) {			
														e.printStackTrace();
													}
													// "1" sends what 1 and "0" sends what 0, which
													// restyle the button and move fan_num by one; other
													// values change nothing on screen.
													if ("1".equals(interestStatus)) {
														mBaseHandler.sendEmptyMessage(1);
													} else if ("0".equals(interestStatus)) {
														mBaseHandler.sendEmptyMessage(0);
													}
												}
											}

											@Override
											public void AttentionFails() {

											}

										});
								
							}
						});
					} else {
						// Following needs no confirmation and goes straight to the request, with
						// the same reply handling as unfollowing.
						mAttentionRequest.request(loginUserId, targetUserId, newInterestState,
								new AttentionCallBack() {
									String interestStatus = "";

									@Override
									public void AttentionSuccess(JSONObject jsonObject) {

										if (mBaseHandler != null) {
											try {
												JSONArray array = jsonObject.getJSONArray("results");
												JSONObject object = (JSONObject) array.get(0);
												interestStatus = StringHelper.parseJson(object , "interest_status");
												is_interest = interestStatus;
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if ("1".equals(interestStatus)) {
												mBaseHandler.sendEmptyMessage(1);
											} else if ("0".equals(interestStatus)) {
												mBaseHandler.sendEmptyMessage(0);
											}
										}
									}

									@Override
									public void AttentionFails() {

									}

								});
					}
				}	
			}
		});
		
		questionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Signed-out users go to login; otherwise the three-way question dialog opens
				// after the analytics event for their user type.
				if(!UserInfo.isLoginAgain()){
					UserInfo.StartActivity(activity);
				}else {
					if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
						MobclickAgent.onEvent(activity, "count_find_gaoshou_list_message_question");
						StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_message_question");
					}else{
						MobclickAgent.onEvent(CoreApplication.getInstance(), "new_question_message_gaoshou_count");
						StatsManager.getInstance().commitOnClickEventStats("new_question_message_gaoshou_count");
					}
					showAskDialog();
				}
			}
		});
		
		shareLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "count_find_gaoshou_list_message_tuijian");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_message_tuijian");
				String shareTitle = masterName + "的个人投资名片";
				String shareUserId = userId;
				// Example: workAgeText "A", companyText "B", label "L" and rate 12.5 give "A\nB\nL
				// 12.5%"; the rate is a float, so 12 prints as 12.0.
				shareContent = workAgeText + "\n" + companyText + "\n" + topYieldLabel + " " + topYieldRate + "%";
				Log.w("", "shareCardContent=" + shareTitle + "11" + shareContent);
				// Without a bigImage in base info, the share uses a fixed default image.
				if("".equals(shareImageUrl)){
					//分享图片为空时使用默认图片
					shareImageUrl = "http://images.example/userImage/bigImage.png";
				}
				Log.w("" , "shareImage=" + shareImageUrl);
				// The relative share path carries the profile's user id and the sharer's id, and
				// getShareUrl turns it into the full link.
				String shareUrl = "/m/norbenor/index.html#!/finanPlan/shareName/shareName.html?userId=" + shareUserId + "&shareUserId=" + UserInfo.getUserInstance().getUser_id();
				shareUrl = StringHelper.getShareUrl(shareUrl);
				ShareAppUtil.showShareDilog(activity, shareTitle, shareContent, shareUrl, shareImageUrl, null);
			}
		});

		mainTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter row belongs only to the dynamic tab, so it is hidden on the main and
				// trade tabs.
				dynamicFilterLayout.setVisibility(View.GONE);
				dynamicTypeFilterLayout.setVisibility(View.GONE);
				updateMainStyle(true);
				updateTradeStyle(false);
				updateDynamicStyle(false);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_zhuye");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_zhuye");
			}
		});
		// Pinned-bar twin of mainTab; both bars are styled together by the update*Style methods.
		navMainTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMainStyle(true);
				updateTradeStyle(false);
				updateDynamicStyle(false);
				dynamicFilterLayout.setVisibility(View.GONE);
				dynamicTypeFilterLayout.setVisibility(View.GONE);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_zhuye");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_zhuye");
			}
		});
		tradeTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dynamicFilterLayout.setVisibility(View.GONE);
				dynamicTypeFilterLayout.setVisibility(View.GONE);
				updateMainStyle(false);
				updateTradeStyle(true);
				updateDynamicStyle(false);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_trade");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_trade");
			}
		});
		navTradeTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dynamicFilterLayout.setVisibility(View.GONE);
				dynamicTypeFilterLayout.setVisibility(View.GONE);
				updateMainStyle(false);
				updateTradeStyle(true);
				updateDynamicStyle(false);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_trade");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_trade");
			}
		});
		dynamicTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dynamicFilterLayout.setVisibility(View.VISIBLE);
				dynamicTypeFilterLayout.setVisibility(View.VISIBLE);
				// Styling the selected tab last is not needed: each update*Style call touches only
				// its own tab, and only the call with true switches the adapter.
				updateDynamicStyle(true);
				updateTradeStyle(false);
				updateMainStyle(false);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_dongtai");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_dongtai");
			}
		});
		navDynamicTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dynamicFilterLayout.setVisibility(View.VISIBLE);
				dynamicTypeFilterLayout.setVisibility(View.VISIBLE);
				updateDynamicStyle(true);
				updateTradeStyle(false);
				updateMainStyle(false);
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_dongtai");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_dongtai");
			}
		});
	}

	private void showAskDialog() {
		// A new dialog is built on each call, so the isShowing check below is always passed.
		askDialog = new AlertDialog.Builder(getActivity(),R.style.customDialog).create();
		if (!askDialog.isShowing()) {
			askDialog.show();
			Window window = askDialog.getWindow();
			window.setWindowAnimations(R.style.dialogAnimation);
			window.setContentView(R.layout.layout_find_wenda_tiwen);
			LinearLayout ll_wen_stock = (LinearLayout) window.findViewById(R.id.ll_wen_stock);
			LinearLayout ll_wen_dapan = (LinearLayout) window.findViewById(R.id.ll_wen_dapan);
			LinearLayout ll_wen_qi_ta = (LinearLayout) window.findViewById(R.id.ll_wen_qi_ta);
			ll_wen_stock.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stock questions open TiWenStockActivity with type "0"; the other two options
					// open WriteTiWenActivity with type "1" or "2". Each passes tiwen_type "101",
					// the profile's user id and name.
					Intent intent = new Intent(MasterDetailsFragment.this.activity , TiWenStockActivity.class);
					intent.putExtra("tiwen_type", "101");
					intent.putExtra("answer_user_id", userId);
					intent.putExtra("choose_person_name", masterName);
					intent.putExtra("type", "0");
					startActivity(intent);
					askDialog.cancel();
				}
			});
			ll_wen_dapan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MasterDetailsFragment.this.activity , WriteTiWenActivity.class);
					intent.putExtra("tiwen_type", "101");
					intent.putExtra("type", "1");
					intent.putExtra("answer_user_id", userId);
					intent.putExtra("choose_person_name", masterName);
					startActivity(intent);
					askDialog.cancel();
				}
			});
			ll_wen_qi_ta.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MasterDetailsFragment.this.activity , WriteTiWenActivity.class);
					intent.putExtra("tiwen_type", "101");
					intent.putExtra("type", "2");
					intent.putExtra("answer_user_id", userId);
					intent.putExtra("choose_person_name", masterName);
					startActivity(intent);
					askDialog.cancel();
				}
			});
		}		
	}

	public void updateMainStyle(boolean show) {
		// Does nothing unless the fragment is resumed and the static list views are set; clicks
		// during a pause or after destroy leave style and adapter unchanged.
		if(isResumed() && mRefreshLayout!=null && mListView!=null){
			if (show) {
				setCurrent_status(Status.MAIN);
				mainTab.setTextColor(getResources().getColor(R.color.sure_red));
				navMainTab.setTextColor(getResources().getColor(R.color.sure_red));
				mainCut.setBackgroundColor(getResources().getColor(R.color.sure_red));
				navMainCut.setBackgroundColor(getResources().getColor(R.color.sure_red));
				// The main tab has no paging, so load-more is turned off before its adapter is
				// shown.
				mRefreshLayout.setIsNeedLoad(false);
				mListView.setAdapter(mMainAdapter);
				updateInfo();
			} else {
				mainTab.setTextColor(getResources().getColor(R.color.sure_gray));
				navMainTab.setTextColor(getResources().getColor(R.color.sure_gray));
				mainCut.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
				navMainCut.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
			}
		}
	}

	public void updateTradeStyle(boolean show) {
		if(isResumed() && mRefreshLayout!=null && mListView!=null){
			if (show) {
				setCurrent_status(Status.TRADE);
				tradeTab.setTextColor(getResources().getColor(R.color.sure_red));
				navTradeTab.setTextColor(getResources().getColor(R.color.sure_red));
				tradeCut.setBackgroundColor(getResources().getColor(R.color.sure_red));
				navTradeCut.setBackgroundColor(getResources().getColor(R.color.sure_red));
				// The trade list pages with pull-up, so load-more is turned on; updateInfo then
				// sets the footer and stops the spinner.
				mRefreshLayout.setIsNeedLoad(true);
				mListView.setAdapter(mListTradAdapter);
				updateInfo();
			} else {
				tradeTab.setTextColor(getResources().getColor(R.color.sure_gray));
				navTradeTab.setTextColor(getResources().getColor(R.color.sure_gray));
				tradeCut.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
				navTradeCut.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
			}
		}
	}

	public void updateDynamicStyle(boolean show) {
		if(isResumed() && mRefreshLayout!=null && mListView!=null){
			if (show) {
				setCurrent_status(Status.DYNAMIC);
				dynamicTab.setTextColor(getResources().getColor(R.color.sure_red));
				navDynamicTab.setTextColor(getResources().getColor(R.color.sure_red));
				dynamicCut.setBackgroundColor(getResources().getColor(R.color.sure_red));
				navDynamicCut.setBackgroundColor(getResources().getColor(R.color.sure_red));
				// The dynamic list also pages with pull-up; onPullUpToRefresh reads current_status
				// to pick this list's cursor and type.
				mRefreshLayout.setIsNeedLoad(true);
				mListView.setAdapter(mDynamicListAdapter);
				updateInfo();
			} else {
				dynamicTab.setTextColor(getResources().getColor(R.color.sure_gray));
				navDynamicTab.setTextColor(getResources().getColor(R.color.sure_gray));
				dynamicCut.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
				navDynamicCut.setBackgroundColor(getResources().getColor(R.color.sure_more_qian_gray));
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showCancelAttentionDialog() {
		// Built fresh on each unfollow tap; the caller sets sureButton's listener after this
		// returns.
		cancelAttentionDialog = new AlertDialog.Builder(getActivity(),R.style.customDialog).create();
		cancelAttentionDialog.show();
		Window window = cancelAttentionDialog.getWindow();
		window.setContentView(R.layout.cancel_attention_pop);
		sureButton = (TextView) window.findViewById(R.id.sure);
		cancelButton = (TextView) window.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAttentionDialog.cancel();
			}
		});
	}

	@Override
	protected void initData() {
		// The screen starts on the main tab; updateInfo and onPullUpToRefresh read this state.
		current_status=Status.MAIN;
		funcNo = 407321;
		controller = new MasterDetailsController(activity, arguments);
		loginUserId = UserInfo.getUserInstance().getUser_id();
		// The dynamic adapter is given the ListView itself and a request code; its offset and
		// offset mode are set before any rows arrive.
		mDynamicListAdapter = new ListDynamicAdapter( activity, 407198, mListView);
		mDynamicListAdapter.setOffset(3);
		mDynamicListAdapter.setOffsetMode(true);
		mListTradAdapter = new MasterTradRecordAdapter(activity);
		mMainAdapter = new MasterDetailsMainAdapter(activity, arguments, getChildFragmentManager());
		// One empty object gives the main adapter a single row, filled later through
		// updateEarningsInfo, updateStyleInfo and updateFragmentData.
		mMainAdapter.addItem(new JSONObject());
		// Set after initViews added the three headers; older Android versions reject addHeaderView
		// once an adapter is set.
		mListView.setAdapter(mMainAdapter);
		// All six requests go out at once; replies can arrive in any order and are routed by
		// function number in the data callback.
		requestDyanamicData();
		requestMasterInfo();
		requestNetfundInfo();
		requestTradeList();
		requestStyleInfo();
		requestJoinGroupInfo();
		// The question/share bar is hidden on the viewer's own profile; the touch listener keeps
		// the same rule.
		if(userId.equals(UserInfo.getUserInstance().getUser_id())){
			shareCardLayout.setVisibility(View.GONE);
		}else{
			shareCardLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 动态数据
	 */
	protected void requestDyanamicData(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The profile's id comes from arguments here, while requestMasterInfo uses the userId
		// field read in onCreateView.
		map.put("user_id", arguments.getString("user_id"));
		map.put("login_user_id", UserInfo.getUserInstance().getUser_id());
		map.put("praise_user_id", UserInfo.getUserInstance().getUser_id());
		map.put("timeline_type", dynamic_type);
		map.put("sort_score", sort_score);
		// Page size of 10; a reply with one row or fewer stops paging through uiHandler's 999
		// message.
		map.put("count", "10");
		requestData(407321, map);
		
	}
	
	public void requestData(int funcNo, HashMap<String, String> map) {
		// Once onDestroyView clears mNetWorkRequest, requests are skipped silently.
		if (mNetWorkRequest != null)
			mNetWorkRequest.request(funcNo, map);
	}

	private void requestNetfundInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		// netfundCode may be null or empty on the first call; updateBaseInfo then reads it from
		// base info and sends this again.
		map.put("netfund_code", netfundCode);
		requestData(407001, map);
	}

	private void requestTradeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", arguments.getString("user_id"));
		map.put("count", "10");
		map.put("timeline_type", "1");
		// trade_sort_score is "" here, so the first trade page is fetched; later pages go through
		// onPullUpToRefresh.
		map.put("sort_score", trade_sort_score);
		map.put("int_user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407198, map);
	}

	private void requestMasterInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("int_user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407084, map);
	}

	private void requestJoinGroupInfo(){
		HashMap<String, String> map = new HashMap<String, String>();
		// Asks for the group owned by the profile user, along with the viewer's membership in it.
		map.put("is_owner", "1");
		map.put("user_id", userId);
		map.put("join_user_id", UserInfo.getUserInstance().getUser_id());
		requestData(407251, map);
	
	}

	private void requestStyleInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		requestData(407162, map);
	}

	@Override
	protected void initViews() {
		// Header order fixes list positions: info at 0, nav at 1, dynamic type at 2; the scroll
		// listener depends on the info header being first.
		mListView.addHeaderView(infoView);
		mListView.addHeaderView(navView);
		mListView.addHeaderView(dynamicTypeView);
		
		touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
		mUserInfo = UserInfo.getUserInstance();
		if("1".equals(apply_state)){
			nameIconText.setVisibility(View.VISIBLE);
		}

		// Pull-down refresh is off and load-more starts off; the trade and dynamic tabs turn
		// load-more on when selected.
		mRefreshLayout.setIsNeedRefresh(false);
		mRefreshLayout.setIsNeedLoad(false);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Paging runs after a 500 ms delay posted on the layout, not inside the listener
				// call.
				mRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						onPullDownToRefresh();
					}

				}, 500);
			}
		});

		mRefreshLayout.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				mRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						onPullUpToRefresh();
					}

				}, 500);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	public void updateBaseInfo(JSONObject content) {
		// With no name in arguments, the displayed name is taken from the reply and written back
		// to the intent for other readers.
		if(StringHelper.isEmpty(arguments.getString("name"))){
			masterName = StringHelper.getName(content);
			activity.getIntent().putExtra("name", masterName);
		}
		
		// When the netfund code or page param is missing, both are rebuilt from this reply and the
		// earnings request is sent again. The page param gets the netfund code, user id, session
		// id and name, and the main adapter is told to reload its page.
		if(StringHelper.isEmpty(netfundCode)|| StringHelper.isEmpty(param)){
			netfundCode = StringHelper.parseJson(content, "netfund_code");
			requestNetfundInfo();

			masterName = StringHelper.getName(content);
			nameText.setText(masterName);
			String pageParam = "netfundCode=" + netfundCode + "&userId="+userId+"&noTitle=true&jsessionid=" + mUserInfo.getJsessionid() +"&name=" +masterName;
			arguments.putString("netfund_code", netfundCode);
			arguments.putString("name", masterName);
			arguments.putString("pageCode", "finanPlanDetails/yeildImage");
			arguments.putString("param", pageParam);
			activity.getIntent().putExtra("name", masterName);
			activity.getIntent().putExtras(arguments);
			mMainAdapter.updateFragmentData();
		}
		
		photoUrl = StringHelper.parseJson(content, "bigImage");
		String special = StringHelper.parseJson(content, "isParticipant");
		if("1".equals(special)){
			joinGameIcon.setVisibility(View.VISIBLE);
		}else{
			joinGameIcon.setVisibility(View.GONE);
		}
		// An empty bigImage skips loading and leaves the current picture; the avatar drawable is
		// shown while loading and on error.
		if (!"".equals(photoUrl)) {
			ImageListener imageListener = ImageLoader.getImageListener(photoView, R.drawable.avatar, R.drawable.avatar);
			NorbenorHttpService.getImageLoaderInstance().get(photoUrl, imageListener, photoView.getWidth(), photoView.getHeight());
		}
		
		String realName = StringHelper.parseJson(content, "real_name");
		String nickName = StringHelper.parseJson(content, "nick_name");
		// real_name wins; nick_name is used only when real_name is "". The result also becomes the
		// activity title when that title view exists.
		if ("".equals(realName)) {
			nameText.setText(nickName);
			masterName = nickName;
		} else {
			nameText.setText(realName);
			masterName = realName;
		}
		activity.getIntent().putExtra("name", masterName);
		if(MasterDetailsActivity.master_details_title != null)
			MasterDetailsActivity.master_details_title.setText(masterName);
		
		apply_state = StringHelper.parseJson(content, "apply_state");
		// "1" shows the badge and "0" or "" hide it; any other value leaves the badge as it was.
		if("1".equals(apply_state)){
			nameIconText.setVisibility(View.VISIBLE);
		}else if("0".equals(apply_state ) || "".equals(apply_state)){
			nameIconText.setVisibility(View.GONE);
		}

		companyText = StringHelper.parseJson(content, "company");
		companyKey = StringHelper.parseJson(content, "company");
		String stationName = StringHelper.parseJson(content, "station_name");
		// Both company and station are needed: if either is "", a fixed text replaces the company
		// line and the station text is hidden.
		if("".equals(companyKey) || "".equals(stationName)){
			infoTypeView.setText(getResources().getString(R.string.master_info_company_name_txt));
			companyNameText.setVisibility(View.GONE);
		}else {
			companyNameText.setText(stationName);
			infoTypeView.setText(companyText);
		}

		is_interest = StringHelper.parseJson(content, "is_interest");
		// "1" draws the followed style, white with dark text; "0" or "" draws the orange follow
		// button with the plus icon.
		if (is_interest.equals("1")) {
			attentionText.setText(R.string.shang_attention_txt);
			attentionLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
			attentionPlusIcon.setVisibility(View.GONE);
			attentionText.setTextColor(getResources().getColor(R.color.sure_black));
		} else if (is_interest== null || is_interest.equals("0") || is_interest.equals("")) {
			attentionPlusIcon.setVisibility(View.VISIBLE);
			attentionText.setText(R.string.master_no_attention_txt);
			attentionLayout.setBackgroundColor(activity.getResources().getColor(R.color.sure_orange));
			attentionText.setTextColor(getResources().getColor(R.color.white));
		}

		// Only applicants with state "1" show a work age; others get a fixed label that is still
		// used in the share text, even though the view and line are hidden.
		if("1".equals(apply_state)){
			String workAgeName = StringHelper.parseJson(content, "work_age_name");
			workAgeText = String.format(getResources().getString(R.string.master_work_age_txt), workAgeName);
			workAgeView.setVisibility(View.VISIBLE);
		}else{
			workAgeText = "民间高手";
			workAgeView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		workAgeView.setText(workAgeText);

		shareImageUrl = StringHelper.parseJson(content, "bigImage");

		String fansNum = StringHelper.parseJson(content, "fans_num");
		String fansNText = String.format(getResources().getString(R.string.master_fan_num_txt), fansNum);
		fansCountText.setText(fansNText);
		// A fans_num that is not a number leaves fan_num at its previous value, so later follow
		// changes count from there.
		try {
			fan_num = Integer.parseInt(fansNum);
		} catch (NumberFormatException e) {

		}
		totalInterestNum = StringHelper.parseJson(content, "fans_num");

		String attentionNum = StringHelper.parseJson(content, "intrest_num");
		String intrestNText = String.format(getResources().getString(R.string.master_attention_num_txt), attentionNum);
		attentionCountText.setText(intrestNText);

		String mark = StringHelper.parseJson(content, "mark");
		// An empty bio is replaced by a fixed resource string.
		if (StringHelper.isEmpty(mark)) {
			mark = getResources().getString(R.string.master_details__no_txt);
		}
		contentText.setText(mark);

		// The last login time is turned into relative text and handed to the activity to show.
		String loginTime = StringHelper.compareTime(StringHelper.parseJson(content,"last_login_time"));
		String lastLoginTxt = String.format(getResources().getString(R.string.master_login_time_txt),loginTime);
		activity.updateEditDataText(lastLoginTxt);
	}
	
	public void updatePingJiaInfo(JSONObject content){
		// Reads apply_state again from the same object, overwriting the static field once more.
		apply_state = StringHelper.parseJson(content, "apply_state");
		final String masterUserId = StringHelper.parseJson(content, "user_id");
		// The rating block shows for state "1" even on the viewer's own profile; it is hidden for
		// "0", "" or the own profile, and other cases keep the current visibility.
		if("1".equals(apply_state)){
			pingjiaLayout.setVisibility(View.VISIBLE);
			String totalNum = StringHelper.parseJson(content, "evaluate_num");
			String totalPeople = StringHelper.InfoFormat(totalNum, R.string.pingjia_person_num);
			pingjiaNumText.setText(totalPeople);
			double evaluate_total_rank = StringHelper.parseDouble(StringHelper.parseJson(content, "evaluate_total_rank"));
			// Example: a rank of 0.5 shows as "50.0%", since the double is joined to the string
			// without rounding.
			String total_rank = evaluate_total_rank * 100 + "%";
			pingjiaPercentText.setText(total_rank);
			double value = StringHelper.parseJsonToDouble(content, "evaluate_total_value");
			pingjia_ratingbar.setRating((float)value);
			Log.w("xingxing=", "pingjia_xingxing" + StringHelper.parseJson(content, "evaluate_total_value"));
			Log.w("xingxing=", "evaluate_total_value" + value);
		}else if("0".equals(apply_state) || "".equals( apply_state) || masterUserId.equals(UserInfo.getUserInstance().getUser_id())){
			pingjiaLayout.setVisibility(View.GONE);
		}
		// The listener is attached whatever the visibility, and opens the review list for the user
		// id from this reply.
		pingjiaLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),EvaluateListActivity.class);
				intent.putExtra("to_user_id",masterUserId);
				intent.putExtra("title","用户评价");
				startActivity(intent);
				
			}
		});
	
	
	}

	/**
	 * Empty, and pull-down refresh is disabled in initViews, so the refresh listener that calls it
	 * does nothing.
	 */
	public void onPullDownToRefresh() {
	}

	/** 向上滚动刷新,加载更多列表数据 */
	public void onPullUpToRefresh() {
		// Page requests use the user id from arguments and the cursor stored by the last reply for
		// the active tab.
		String masterUserId = arguments.getString("user_id");
		
		// The trade branch is gated on the size of the last trade page and the dynamic branch on
		// the size of the last dynamic page.
		if ((Status.TRADE == getCurrent_status() ? trade_data_current_size : data_current_size) > 1) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", masterUserId);
			// Trade pages always ask for timeline_type "1" and send the viewer's id as
			// int_user_id.
			if (Status.TRADE == getCurrent_status()) {
				map.put("timeline_type", "1");
				map.put("sort_score", trade_sort_score);
				map.put("int_user_id", UserInfo.getUserInstance().getUser_id());
				map.put("count", "10");
				requestData(407198, map);
				
			} else if (Status.DYNAMIC == getCurrent_status()) {
				// Appending, not replacing: the 407321 callback keeps the existing rows when this
				// is false.
				resetDynamicList = false;
				map.put("timeline_type", dynamic_type);
				map.put("sort_score", sort_score);
				map.put("count", "10");
				requestData(407321, map);
				
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the callback stops late replies from reaching this destroyed view; setting the
		// request to null turns later requestData calls into no-ops.
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}
		if (mDynamicListAdapter != null) {
			mDynamicListAdapter.clear();
			mDynamicListAdapter = null;
		}
		if (mListTradAdapter != null) {
			mListTradAdapter.clear();
			mListTradAdapter = null;
		}
		activity = null;
		footView =null;
		infoView = null;
		mAttentionRequest = null;
		if (changeDynamicPopupWindow !=null) {
			changeDynamicPopupWindow.dismiss();
			changeDynamicPopupWindow = null;
		}
		inflater = null;
		// The data callback checks both handlers for null and returns early, so replies still in
		// flight after this are dropped.
		uiHandler = null;
		mBaseHandler = null;
		dataCallBack = null;
		if (rrtTop != null) {
			rrtTop.setOnClickListener(null);
			rrtTop = null;
		}
		if (groupText != null) {
			groupText.setOnClickListener(null);
			groupText = null;
		}
		if (attentionText != null) {
			attentionText.setOnClickListener(null);
			attentionText = null;
		}
		if (putQuestionText != null) {
			putQuestionText.setOnClickListener(null);
			putQuestionText = null;
		}
		if (shareCardText != null) {
			shareCardText.setOnClickListener(null);
			shareCardText = null;
		}
		// The static views are cleared only if they still belong to this screen, so another live
		// details screen keeps its own.
		if (mRefreshLayout != null && mRefreshLayout == rootView.findViewById(R.id.master_details_swipe_layout)) {
			mRefreshLayout.SetOnScrollListener(null);
			mRefreshLayout.setOnLoadListener(null);
			mRefreshLayout.setOnRefreshListener(null);
			mRefreshLayout = null;
		}
		if (mListView != null && mListView == rootView.findViewById(R.id.master_details_pull_list_view)) {
			mListView = null;
		}
		if (loading_content != null) {
			loading_content = null;
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment's views are gone are dropped. While paused,
			// the static views may belong to another details screen, so this screen's own are used.
			if(getView() == null)
				return;
			// Read from this screen's rootView, because the static field may point at another
			// details screen.
			RefreshLayout mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.master_details_swipe_layout);
			
			switch (msg.what) {
			// Sent after each trade or dynamic page is added, and after a failed request;
			// updateInfo then resets footer, paging and spinner.
			case 100:
				updateInfo();
				break;
			// Sent when a page has one row or fewer: stops the spinner and turns off load-more
			// until a tab is selected again.
			case 999:
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setIsNeedLoad(false);
				break;
			default:
				break;
			}
		}

	};
	private boolean resetDynamicList = false;
	private ImageView dynamicTypeIcon;
	private LinearLayout bottomEditContent;

	private TextView dynamicNoTitleText;

	/**
	 * Refreshes footer, load-more and adapter for the current tab, then always stops the refresh
	 * spinner. It uses this screen's own views: while it is paused, the static ones may belong to
	 * another details screen.
	 */
	public void updateInfo(){
		// With no view there is nothing to update, so calls after destroy or before creation
		// return without effect.
		if (getView() != null) {
			RefreshLayout mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.master_details_swipe_layout);
			ListView mListView = (ListView) rootView.findViewById(R.id.master_details_pull_list_view);
			// Main tab: load-more off and the empty footer removed.
			if (Status.MAIN == getCurrent_status()) {
				mRefreshLayout.setIsNeedLoad(false);
				if(!isFooterRemoved){
					mListView.removeFooterView(footView);
					isFooterRemoved = true;
				}
			}else if (Status.DYNAMIC == getCurrent_status()) {
				// Example: a dynamic adapter with 0 rows adds footView once and marks it added;
				// when rows arrive, the next call removes it.
				if(mDynamicListAdapter.getCount()>0){
					if(!isFooterRemoved){
						mListView.removeFooterView(footView);
						isFooterRemoved = true;
					}
				}else{
					if(isFooterRemoved){
						mListView.addFooterView(footView);
						isFooterRemoved = false;
					}
				}
				mRefreshLayout.setIsNeedLoad(true);
				mDynamicListAdapter.notifyDataSetChanged();
			} else if (Status.TRADE == getCurrent_status()) {
				if (mListTradAdapter.getCount()>0) {
					if(!isFooterRemoved){
						mListView.removeFooterView(footView);
						isFooterRemoved = true;
					}
				} else {
					if(isFooterRemoved){
						mListView.addFooterView(footView);
						isFooterRemoved = false;
					}
				}
				mRefreshLayout.setIsNeedLoad(true);
				mListTradAdapter.notifyDataSetChanged();
			}
			// Reached on every tab, so each updateInfo call ends any refresh spinner.
			mRefreshLayout.setRefreshing(false);
		}
	}
	
	/**
	 * Runs for each reply of mNetWorkRequest, keyed by function number; it depends on the fields
	 * and adapters of the enclosing fragment.
	 */
	class MasterDetailsDataCallBackImpl implements DataCallback {
		
		/**
		 * Timeline type of the last dynamic page received; starts from dynamic_type at the moment
		 * the callback is built in initNetData.
		 */
		private String lastTimelineType = dynamic_type;

		@Override
		public void RequestDataError(Object Objects) {
			// A failed request stops the load-more spinner, so a failed pull-up can be tried again.
			if (uiHandler != null)
				uiHandler.sendEmptyMessage(100);
		}

		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject json, int funNo) {
			// Either handler being null means onDestroyView ran, so the reply is ignored.
			if (uiHandler == null || mBaseHandler==null)
				return;
			JSONArray array;
			switch (funNo) {
			case 407084:
				try {
					array = json.getJSONArray("results");
					Message message = new Message();
					// Only the first element of results is passed on; what 100 makes
					// MasterDetailsHandler fill the header and the rating block.
					message.obj = array.get(0);
					message.what = 100;
					mBaseHandler.sendMessage(message);
				} catch (JSONException e) {
					if(debugLog){
						e.printStackTrace();
					}
				}
				break;

			case 407001:
				try {
					array = json.getJSONArray("results");
					Message message = new Message();
					// what 101 carries the earnings object; the handler picks the top yield and
					// passes the object to the main adapter.
					message.obj = array.get(0);
					message.what = 101;
					mBaseHandler.sendMessage(message);
				} catch (JSONException e) {
					if(debugLog){
						e.printStackTrace();
					}
				}
				break;

			case 407162:
				try {
					array = json.getJSONArray("results");
					Message message = new Message();
					// what 102 carries the investment style object, which goes straight to the
					// main adapter.
					message.obj = array.get(0);
					message.what = 102;
					mBaseHandler.sendMessage(message);
				} catch (JSONException e) {
					if(debugLog){
						e.printStackTrace();
					}
				}
				break;
			case 407251:
				try {
					JSONArray array2 = json.getJSONArray("results");
					JSONObject object = (JSONObject) array2.get(0);
					// data1 is a JSON array held as a string and is parsed again here. An empty
					// array makes getJSONObject(0) throw, which the catch absorbs, so no group
					// message is sent.
					String data1 = StringHelper.parseJson(object, "data1");
					if(!"".equals(data1)){
						JSONArray data1Array = new JSONArray(data1);
						JSONObject data = data1Array.getJSONObject(0);
						if(data1Array.length()>0){
							Message message = new Message();
							message.what = 103;
							message.obj = data;
							mBaseHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					if(debugLog){
						e.printStackTrace();
					}
				}

				break;
			case 407198:	// 交易请求的回调
				// Each result holds its rows as a JSON array string in data; wrapping it as
				// {"data": ...} lets JSONObject parse it.
				Bean407182 bean = JsonParseUtil.parseJsonToObject(json, Bean407182.class);
				for (int i = 0; i < bean.getResults().size(); i++) {
					DataBean dataBean = bean.getResults().get(i);
					String data = dataBean.getData();
					try {
						JSONObject dataObject = new JSONObject("{\"data\":"+data+"}");
						JSONArray trade_array = (JSONArray) dataObject.get("data");
						// Only results with timeline_type "1" feed the trade list; others in the
						// same reply are skipped.
						if("1".equals(dataBean.getTimeline_type())){ // 交易
							for (int j = 0; j < trade_array.length(); j++) {
								JSONObject trade_oj = (JSONObject) trade_array.get(j);
								addTradeItem(trade_oj);
								Log.w("trade_oj", ""+trade_oj);
								if(j==trade_array.length()-1){
									// The last row's score becomes the trade cursor. Example: a
									// page of 10 rows stores row 10's score and sets the size to
									// 10, so pull-up may fetch more.
									trade_sort_score = trade_oj.getString("score");
									Log.w("trade_sort_score", ""+trade_sort_score);
								}
							}
							trade_data_current_size = trade_array.length();
							Message message = new Message();
							message.what = 100;
							uiHandler.sendMessage(message);
							// One row or fewer means the list is at its end: 999 stops the spinner
							// and turns load-more off.
							if (trade_data_current_size <= 1) {
								uiHandler.sendEmptyMessage(999);
							}
						}
					} catch (JSONException e) {
						if(debugLog){
							e.printStackTrace();
						}
					}
					
				}

				break;
				
			case 407321:	// 动态的回调
				// resetDynamicList stays true after a filter change until a pull-up sets it false,
				// so a repeated filter or initial request also replaces the list.
				if(resetDynamicList){
					mDynamicListAdapter.clear();
				}
				Bean407182 bean2 = JsonParseUtil.parseJsonToObject(json, Bean407182.class);
				for (int i = 0; i < bean2.getResults().size(); i++) {
					DataBean dataBean = bean2.getResults().get(i);
					String data = dataBean.getData();
					try {
						JSONObject dataObject = new JSONObject("{\"data\":"+data+"}");
						JSONArray oj_array = (JSONArray) dataObject.get("data");
						for (int j = 0; j < oj_array.length(); j++) {
							JSONObject chat_oj = (JSONObject) oj_array.get(j);
							mDynamicListAdapter.addItem(chat_oj);
							
							if(j==oj_array.length()-1){
								// The last row's score becomes the dynamic paging cursor sent as
								// sort_score on the next pull-up.
								sort_score = chat_oj.getString("score");
							}
						}
						// Set for each result in the reply, so with several results the last one
						// decides whether paging continues.
						data_current_size = oj_array.length();
						lastTimelineType = dataBean.getTimeline_type();
						Message message = new Message();
						message.what = 100;
						uiHandler.sendMessage(message);
						if (data_current_size <= 1) {
							uiHandler.sendEmptyMessage(999);
						}
					} catch (JSONException e) {
						if(debugLog){
							e.printStackTrace();
						}
					}
					
				}
				
				break;
			default:
				break;
			}
		}

		@Override
		public void RequestDataSucceed(JSONObject json) {

		}

	}
	/**
	 * Trade rows are grouped by trade_date: the first row of a date is preceded by a header object
	 * with type 0. Example: dates D, D, E give header D, row, row, header E, row.
	 */
	private void addTradeItem(JSONObject trade_oj) {
		String trade_date = StringHelper.parseJson(trade_oj, "trade_date");
		if (tradeDates.contains(trade_date)) {
			tradeDates.add(trade_date);
			mListTradAdapter.addItem(trade_oj);
		}else {
			// 新的日期先插入一条日期标题
			tradeDates.add(trade_date);
			JSONObject hasNotDate = new JSONObject();
			try {
				hasNotDate.put("trade_date",trade_date);
				hasNotDate.put("type", 0);
				mListTradAdapter.addItem(hasNotDate);
				mListTradAdapter.addItem(trade_oj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Created at field initialisation, so its messages are handled on the thread that built the
	 * fragment; what 0 and 1 come from follow replies, 100 to 103 from the data callback.
	 */
	class MasterDetailsHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject baseInfo = null;
			String attention_num = "";
			switch (msg.what) {

			/*
			 * 获取基本信息
			 */
			case 100:
				Log.i(logTag,"----in handlerMessage--REFRESH_BASE_INFO->");
				baseInfo = ((JSONObject) msg.obj);
				// The same object drives both the header and the rating block.
				mDetailBaseOJ = baseInfo;
				updateBaseInfo(baseInfo);
				updatePingJiaInfo(baseInfo);
				break;
				
			/*
			 * 获取收益信息
			 */
			case 101:
				Log.i(logTag,"---in handlerMessage-REFRESH_EARNINGS_INFO->");
				JSONObject earningsOjs = (JSONObject) msg.obj;
				String week_yields = StringHelper.parseJson(earningsOjs, "week_yields");
				String total_yields = StringHelper.parseJson(earningsOjs, "total_yields");
				String month_yields = StringHelper.parseJson(earningsOjs, "month_one_yields");
				// A yield field that is missing or not numeric is taken as 0.
				float week_yield = (float) StringHelper.parseDouble(week_yields);
				float month_yield = (float) StringHelper.parseDouble(month_yields);
				float total_yield = (float) StringHelper.parseDouble(total_yields);
				// The strictly highest yield wins; ties fall to the 30-day branch. Example: week
				// 5, month 3, total 4 picks week; week 5, total 5, month 1 picks the 30-day value
				// 1.
				if(week_yield>month_yield && week_yield >total_yield){
					topYieldRate = week_yield;
					topYieldLabel = "七日收益率";
				}else if(total_yield> week_yield && total_yield> month_yield){
					topYieldRate = total_yield;
					topYieldLabel = "总收益率";
				}else {
					topYieldRate = month_yield;
					topYieldLabel = "近30天收益率";
				}
				mMainAdapter.updateEarningsInfo(earningsOjs);
				break;
				
			/*
			 * 获取投资风格信息
			 */
			case 102:
				Log.i(logTag,"---in handlerMessage-REFRESH_STYLE_INFO->");
				JSONObject styleInfo = (JSONObject) msg.obj;
				mMainAdapter.updateStyleInfo(styleInfo);
				break;
				
			/*
			 * 是大神群
			 */
			case 103:
				JSONObject data = (JSONObject) msg.obj;
				String affiliations_Count = StringHelper.parseJson(data, "affiliations_count");
				String maxUsers = StringHelper.parseJson(data, "maxusers");
				joinState = StringHelper.parseJson(data, "is_join");
				groupId = StringHelper.parseJson(data, "groupid");
				// Both counts come from the group reply as strings; they decide whether a
				// not-joined viewer sees the join prompt or a full-group notice.
				Integer affiliations_num = Integer.parseInt(affiliations_Count);
				Integer maxUsers_num = Integer.parseInt(maxUsers);
				if ("1".equals(joinState)) {
					groupLayout.setVisibility(View.VISIBLE);
					groupCutView.setVisibility(View.VISIBLE);
					groupText.setText("已加入");
					groupPlusIcon.setVisibility(View.GONE);
					groupText.setTextColor(getActivity().getResources().getColor(R.color.sure_more_qian_gray));
				} else if ("0".equals(joinState) && affiliations_num < maxUsers_num) {
					groupLayout.setVisibility(View.VISIBLE);
					groupCutView.setVisibility(View.VISIBLE);
					groupText.setText("Ta群组");
					groupPlusIcon.setVisibility(View.VISIBLE);
				} else if ("0".equals(joinState) && affiliations_num >= maxUsers_num) {
					groupLayout.setVisibility(View.VISIBLE);
					groupCutView.setVisibility(View.VISIBLE);
					groupText.setText("群已满员");
					groupPlusIcon.setVisibility(View.GONE);
					groupLayout.setEnabled(false);
					groupText.setEnabled(false);
					groupPlusIcon.setEnabled(false);
					groupText.setTextColor(getActivity().getResources().getColor(R.color.sure_more_qian_gray));
				}  
				break;

				/*
				 * 取消关注返回
				 */
			case 0:
				attentionText.setText(R.string.master_no_attention_txt);
				attentionPlusIcon.setVisibility(View.VISIBLE);
				attentionLayout.setBackgroundColor(activity.getResources().getColor(R.color.sure_orange));
				attentionText.setTextColor(getResources().getColor(R.color.white));
				// Unfollow lowers the local count by one and reformats the fan text without a new
				// base-info request.
				fan_num = fan_num - 1;
				attention_num = String.format(getResources().getString(R.string.master_fan_num_txt), fan_num);
				fansCountText.setText(attention_num);
				break;

				/*
				 * 关注成功返回
				 */
			case 1:
				attentionText.setText(R.string.shang_attention_txt);
				attentionPlusIcon.setVisibility(View.GONE);
				attentionLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
				attentionText.setTextColor(getResources().getColor(R.color.sure_black));
				// Follow raises the local count by one; the same format string as the base-info
				// fan text is used.
				fan_num = fan_num+1;
				attention_num = String.format(getResources().getString(R.string.master_fan_num_txt), fan_num);
				fansCountText.setText(attention_num);
				break;
			}
		}
	}
}
