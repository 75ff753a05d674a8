/*
 * Lets the user look up stocks on a custom on-screen keyboard and shows either the saved search
 * history or paged search results in one list. Typing is debounced: each edit cancels the pending
 * search runnable, and non-empty text schedules searchStockCach 500 ms later. That method resets
 * to page one and asks StockCodeSearchServiceImpl for results, whose callback fills searchList
 * through showSearchListView. Clicks, touches, pull-up loading and swipe-back go to
 * StockCodeSearchActivityController, which is built with the same service. The keyboard's
 * input-complete action opens details for the first result, and onDestroy cancels pending work and
 * drops the service so that late callbacks are ignored.
 */
package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.StockCodeSearchAdapter;
import com.jalvirex.android.quotation.controllers.StockCodeSearchActivityController;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView;
import com.jalvirex.android.quotation.views.swipeback.SwipeBackLinearLayout;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.StockCodeSearchServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 自选股查找页面
 * 
 */
public class StockCodeSearchActivity extends BasicQuotationActivity implements ITheme {
	/**
	 * 搜索列表
	 */
	private StockCodeSearchAdapter mAdapter;
	private KeyboardManager mKeyboard;
	private StockCodeSearchActivityController mStockCodeSearchActivityController;
	/**
	 * Shared with the controller; onDestroy sets it to null, and the search callback checks for
	 * that before touching any views.
	 */
	private StockCodeSearchServiceImpl mStockCodeSearchService;
	/**
	 * 获取输入框内容
	 */
	private String mEditContent = "";

	private Handler handler = new Handler();
	/**
	 * Debounce delay in milliseconds. For example, typing "600" quickly cancels the runs queued
	 * after "6" and "60", so a single search for "600" starts 500 ms after the last key.
	 */
	private static final int INPUTOUTOFTIME = 500;

	/**
	 * 输入超时runnable
	 */
	private Runnable runnable = new Runnable() {
		// Posted through handler, so the search and the view updates it starts happen on the
		// thread that handler belongs to.
		public void run() {
			searchStockCach();
		}
	};
	/**
	 * 顶部容器
	 */
	private LinearLayout mTopBarLL;
	/**
	 * 清除搜索历史以及搜索历史所在的title
	 */
	private RelativeLayout mHistoryHintRl;
	/**
	 * 清除搜索历史
	 */
	private TextView mTvClearHistory;
	/**
	 * 退出活动按钮
	 */
	private Button mBtnCancel;
	/**
	 * 搜索框
	 */
	private EditText mSearchEdittext;
	/**
	 * 进度条
	 */
	private ProgressBar mSearchProcessBar;
	/**
	 * 搜索列表
	 */
	private ListView mSearchListview;
	/**
	 * 放大镜标记
	 */
	private ImageView mSearchImageView;
	/**
	 * 无搜索提示TExt
	 */
	private TextView mNosearchText;
	private TextView mSearch_nohistory;
	private ImageView mSearchCleanIV;
	/**
	 * 搜索列表
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 先定义一个SwipeBackLinearLayout（快速滑动退出自定义控件）对象
	 */
	private SwipeBackLinearLayout mSwipeBackLinearLayout = null;

	/**
	 * Latest result page, owned by this activity. It is cleared and refilled on each result and
	 * handed to the adapter, and its first entry is what input-complete opens.
	 */
	private ArrayList<CodeTableBean> searchList = new ArrayList<CodeTableBean>();

	/**
	 * Market type sent with every search: 3 unless searchStockCach switches it to 1 or
	 * setMarketType changes it.
	 */
	private int marketType = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. initObject must come after findViews and before initViews, which
		// uses the service, the adapter and the views. setListeners needs the keyboard that
		// initViews creates. initData comes last, so a passed key_word placed into the box goes
		// through the text watcher and starts a debounced search.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_code_search);
		findViews();
		initObject();
		initViews();
		setListeners();
		setTheme();
		initData();
	}

	@Override
	protected int initStatusBarColor() {
		return R.color.theme_color;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a queued search so it cannot run after teardown; the fields nulled below make any
		// callback still in flight return early.
		handler.removeCallbacks(runnable);
		// Removes the service from the static list kept in QuotationConfigUtils.
		QuotationConfigUtils.sServiceArrayList.remove(mStockCodeSearchService);
		mAdapter = null;
		mKeyboard = null;
		mStockCodeSearchActivityController = null;
		mStockCodeSearchService = null;
		mList.remove(this);
	}

	private void initObject() {
		mStockCodeSearchService = new StockCodeSearchServiceImpl(this);
		mStockCodeSearchActivityController = new StockCodeSearchActivityController(this, mStockCodeSearchService);
		mAdapter = new StockCodeSearchAdapter(this);
	}

	@Override
	public void findViews() {
		mTopBarLL = (LinearLayout) findViewById(R.id.ll_title_search);
		mHistoryHintRl = (RelativeLayout) findViewById(R.id.search_history_hint);
		mTvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mSearchEdittext = (EditText) findViewById(R.id.search_edittext);
		mSearchProcessBar = (ProgressBar) findViewById(R.id.sesrch_pro);
		mSearchImageView = (ImageView) findViewById(R.id.search_imageview);
		mNosearchText = (TextView) findViewById(R.id.search_notext);
		mSearch_nohistory = (TextView) findViewById(R.id.search_nohistory);
		mSearchCleanIV = (ImageView) findViewById(R.id.search_imageview_clean);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_listview);
        mSearchListview = mPullToRefreshListView.getRefreshableView();
		mSearchListview.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
		mSearchListview.setDividerHeight(1);
		mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.activity_stock_code_serarch_ll);
	}

	@Override
	public void initViews() {
		// When this activity is hosted inside a parent activity, the keyboard is attached to that
		// parent instead.
		if (getParent() == null) {
			mKeyboard = new KeyboardManager(this, mSearchEdittext, (short) 2);
		} else {
			mKeyboard = new KeyboardManager(getParent(), mSearchEdittext, (short) 2);
		}
		// The keyboard theme comes from the STOCK_SEACH_KEYBOARD_STYLE setting: "0" selects 1, and
		// any other value, or a missing one, selects 2.
		if ("0".equals(QuotationConfigUtils.getConfigValue("STOCK_SEACH_KEYBOARD_STYLE")))
			mKeyboard.setTheme((short) 1);
		else
			mKeyboard.setTheme((short) 2);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 使用自定义键盘时，不弹出系统的输入法键盘
		try {
			// setShowSoftInputOnFocus is looked up by name at run time. If that fails, the
			// exception is only printed and the hidden-state soft input mode set above still
			// applies.
			Method method = mSearchEdittext.getClass().getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
			method.setAccessible(true);
			method.invoke(mSearchEdittext, new Object[] { Boolean.FALSE });
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPullToRefreshListView.setPullRefreshEnabled(false);//设置是否可下拉刷新
		mPullToRefreshListView.setPullLoadEnabled(false);//设置是否可上拉加载

		mSearchListview.setAdapter(mAdapter);

		// The list starts out showing the search history before any text is typed.
		showHistoryListView(mStockCodeSearchService.getHistoryList());
		// 自己写的键盘弹出控制
		if (!mKeyboard.isShowing()) {
			mKeyboard.show();
		}
	}

	@Override
	public void setListeners() {
		this.mSearchEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Every edit first cancels the pending search, so only the last edit in a burst
				// can schedule one.
				handler.removeCallbacks(runnable);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s){
				mEditContent = mSearchEdittext.getText().toString();
				// Empty text searches at once, which shows the history and a prompt instead of
				// querying; non-empty text waits INPUTOUTOFTIME first.
				if (mEditContent.length() == 0){
					mSearchCleanIV.setVisibility(View.GONE);
					handler.removeCallbacks(runnable);
					searchStockCach();
				} else {
					mSearchCleanIV.setVisibility(View.VISIBLE);
					handler.postDelayed(runnable, INPUTOUTOFTIME);
				}
			}
		});
		// These views' events are handled by the controller, not in this class.
		registerListener(ListenerControllerAdapter.ON_CLICK, mBtnCancel, mStockCodeSearchActivityController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mTvClearHistory, mStockCodeSearchActivityController);
        registerListener(ListenerControllerAdapter.ON_ITEM_CLICK, mSearchListview, mStockCodeSearchActivityController);
        registerListener(StockCodeSearchActivityController.ON_PULL_TO_REFRESH, mPullToRefreshListView, mStockCodeSearchActivityController);
		registerListener(ListenerControllerAdapter.ON_TOUCH, mSearchEdittext, mStockCodeSearchActivityController);
		registerListener(ListenerControllerAdapter.ON_TOUCH, mSearchListview, mStockCodeSearchActivityController);
		registerListener(StockCodeSearchActivityController.ON_SWIPE_BACK, mSwipeBackLinearLayout, mStockCodeSearchActivityController);
		registerListener(ListenerControllerAdapter.ON_CLICK, mSearchCleanIV, mStockCodeSearchActivityController);

		mKeyboard.setInputCompleteListener(new KeyboardManager.OnInputCompleteListener() {
			@Override
			public void onInputComplete() {
				// Does nothing while there are no results; otherwise it opens the first entry of
				// the current result list.
				if (searchList.size() > 0) {
					CodeTableBean bean = searchList.get(0);
					Intent intent = new Intent(StockCodeSearchActivity.this, StockDetailsFragmentActivity.class);
					intent.putExtra("stockName", bean.getName());
					intent.putExtra("stockCode", bean.getCode());
					intent.putExtra("stockMarket", bean.getMarket());
					// Market "HK" gets stockType "-2"; every other market passes getType() turned
					// into a string.
					if (bean.getMarket().equals("HK")) {
						intent.putExtra("stockType", "-2");
					} else {
						intent.putExtra("stockType", bean.getType() + "");
					}
                    setAnimType(LEFT_RIGHT_ANIM);
                    startActivity(intent);
				}
			}
		});
	}

	/**
	 * 显示历史列表
	 */
	public void showHistoryListView(ArrayList<CodeTableBean> historyList) {
		// Visibility follows the service's history count, not the size of the list passed in.
		if (mStockCodeSearchService.getHistoryListCount() > 0) {
			mHistoryHintRl.setVisibility(View.VISIBLE);
			mSearch_nohistory.setVisibility(View.GONE);
		} else {
			mHistoryHintRl.setVisibility(View.GONE);
			mSearch_nohistory.setVisibility(View.VISIBLE);
		}
		mAdapter.setmDataList(historyList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示搜索列表
	 * 
	 * @param searchLists
	 */
	public void showSearchListView(ArrayList<CodeTableBean> searchLists) {
		// Copies into this activity's own list, so the adapter and input-complete both read
		// searchList rather than the caller's list.
		searchList.clear();
		searchList.addAll(searchLists);
		if (searchList.size() == 0) {
			mNosearchText.setVisibility(View.VISIBLE);
		}
		// A page shorter than the page size means there is no further page. With a size of 20, 7
		// results turn pull-up loading off, while exactly 20 results leave it on.
		if (searchList.size() == 0 || searchList.size() < mStockCodeSearchService.getPageSize()) {
			mPullToRefreshListView.setPullLoadEnabled(false);
		}
		// Ends any pull-up loading state before the list is refreshed.
		mPullToRefreshListView.onPullUpRefreshComplete();
		mAdapter.setmDataList(searchList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索股票
	 */
	private void searchStockCach() {
		// Each new query restarts from page one; below, it also clears the service's previous
		// results and re-enables pull-up loading.
		mStockCodeSearchService.setCurrentPage(1);
		if (mEditContent.length() > 0) {
			// 开启搜索
			startSearching();
			mHistoryHintRl.setVisibility(View.GONE);
			mPullToRefreshListView.setPullLoadEnabled(true);
			mStockCodeSearchService.clearSearchList();
			mAdapter.notifyDataSetChanged();
			// When IS_NEED_GG_SEARCH is "false", marketType becomes 1 and stays 1 for later
			// searches in this activity.
			if (QuotationConfigUtils.getConfigValue("IS_NEED_GG_SEARCH").equals("false")) {// 不需要港股搜索时切换市场类型
				marketType = 1;
			}
			mStockCodeSearchService.setPageSize(20);

			mStockCodeSearchService.getSearchList(mEditContent, mStockCodeSearchService.getmCurrentPage(),
					mStockCodeSearchService.getPageSize(), false,
					null,
					marketType,
					new ICallBack() {
                @Override
				public void successCallBack(Object obj) {
					// The activity may have been destroyed while the request was running;
					// onDestroy nulled the service, so the result is dropped.
					if (mStockCodeSearchService == null) {
						return;
					}
					showSearchListView((ArrayList<CodeTableBean>) obj);
                    stopSearching();
				}

                @Override
				public void failCallBack(String errorCode, String errorInfo) {
					ToastUtils.Toast(StockCodeSearchActivity.this, "错误代码:" + errorCode + "\r\n错误信息:" + errorInfo);
                    stopSearching();
				}
			});
		} else if (mEditContent.length() <= 0) {
			stopSearching();
			mPullToRefreshListView.setPullLoadEnabled(false);
			showHistoryListView(mStockCodeSearchService.getHistoryList());
			Toast toast = Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void startSearching() {
		mNosearchText.setVisibility(View.GONE);
		mSearchImageView.setVisibility(View.GONE);
		mSearchProcessBar.setVisibility(View.VISIBLE);
		if (mSearch_nohistory.getVisibility() == View.VISIBLE) {
			mSearch_nohistory.setVisibility(View.GONE);
		}
	}

	public void stopSearching() {
		mSearchImageView.setVisibility(View.VISIBLE);
		mSearchProcessBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the custom keyboard when the private field mIsKeyboardAddedToWindow, read by
		// reflection, is true, and otherwise closes the screen. Returning true consumes every key
		// that reaches this method, not only back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Field field = mKeyboard.getClass().getDeclaredField("mIsKeyboardAddedToWindow");
				field.setAccessible(true);
				boolean is = field.getBoolean(mKeyboard);
				if (is) {
					// 如果键盘已显示，直接隐藏键盘
					mKeyboard.dismiss();
				} else {
					// 如果键盘已经隐藏，关闭界面
					this.finish();
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The custom keyboard is dismissed whenever the screen stops being visible.
		mKeyboard.dismiss();
	}

	@Override
	public void initData() {
		Bundle bu = getIntent().getExtras();
		// A key_word extra prefills the box. Because the listeners are already set, this text
		// triggers the debounced search.
		if (bu != null && bu.containsKey("key_word")) {
			mEditContent = bu.getString("key_word");
			mSearchEdittext.setText(mEditContent);
		}
	}

	public KeyboardManager getKeyboard() {
		return mKeyboard;
	}

	public String getEditContent() {
		return mEditContent;
	}

	public int getMarketType() {
		return marketType;
	}

	public void setMarketType(int marketType) {
		this.marketType = marketType;
	}

	public ImageView getmSearchCleanIV() {
		return mSearchCleanIV;
	}

	public void setmSearchCleanIV(ImageView mSearchCleanIV) {
		this.mSearchCleanIV = mSearchCleanIV;
	}

	public EditText getmSearchEdittext() {
		return mSearchEdittext;
	}

	public void setmSearchEdittext(EditText mSearchEdittext) {
		this.mSearchEdittext = mSearchEdittext;
	}

	@Override
	public void setTheme() {
		// Without a current theme, the layout's own colors remain. The theme color string is
		// parsed with Color.parseColor for both the bar background and the clear-history text.
		ThemePlan themePlan = QuotationConfigUtils.getCurrentTheme();
		if (themePlan != null) {
			mTopBarLL.setBackgroundColor(Color.parseColor(themePlan.getThemeColor()));
			mTvClearHistory.setBackgroundResource(themePlan.getCornnerBorderLineResourcesId());
			mTvClearHistory.setTextColor(Color.parseColor(themePlan.getThemeColor()));
            mSearchProcessBar.setIndeterminateDrawable(getResources().getDrawable(themePlan.getRefreshResourcesId()));
		}
	}
}
