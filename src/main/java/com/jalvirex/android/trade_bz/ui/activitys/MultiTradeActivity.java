/*
 * Builds a five-tab trading screen: buy and sell (two BuyOrSellFragment instances flagged 0 and
 * 1), revocation, holdings and query fragments, shown one at a time by RadioTabs inside the
 * horizontal slide layout. NavigaterView is the tab strip, and its events go to
 * MultiTradeViewController. Slide and tab callbacks on this activity move RadioTabs, and
 * RadioTabs' change listener moves the strip. A stock code can arrive in the launch extras,
 * through onNewIntent or in message 50101; onNewIntent and message 50101 fill that code into the
 * buy or sell fragment and select its tab. The setup calls in onCreate depend on each other's
 * fields, so their order matters.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.MultiTradeViewController;
import com.jalvirex.android.trade_bz.others.RadioTabs;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.BuyOrSellFragment;
import com.jalvirex.android.trade_bz.ui.fragments.MyHoldeStockFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RevocationFragment;
import com.jalvirex.android.trade_bz.ui.fragments.SelectFragment;
import com.jalvirex.android.trade_bz.ui.views.HorizontalSlideLinearLayout;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;
import com.jalvirex.android.trade_bz.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class MultiTradeActivity extends AbsNavBarActivity {
	public final static String TAG = "MultiTradeActivity";
	/**
	 * 管理器
	 */
	private MultiTradeViewController mController = null;
	/**
	 * 切换窗体的VIEW
	 */
	private NavigaterView mNavSlide = null;
	/**
	 * 主内容布局
	 */
	private HorizontalSlideLinearLayout mHorizontalSlideLinearLayout;
	/**
	 * fragment数据源
	 */
	private ArrayList<AbsBaseFragment> mFragmentList = null;
	/** 多功能委托单个界面 **/
	private BuyOrSellFragment mBuyFragment;
	private BuyOrSellFragment mSaleFragment;
	// 默认显示的tab位置
	private int defaultViewPagerPos;
	/**
	 * Filled from the "stockCode" extra, falling back to "code" and then to an empty string.
	 */
	private String stockCode = "";
	private RadioTabs mRadioTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "---setContentView--before-->");
		setContentView(R.layout.activity_multi_trade, true);
		Log.i(TAG, "---setContentView--after-->");
		// On first creation this class does not use the parsed stockCode; the buy and sell
		// fragments get the whole extras bundle through newInstance instead.
		parseIntent(getIntent());
		// Order is required: initData needs mHorizontalSlideLinearLayout from findViews to build
		// RadioTabs; setListeners needs mController from initData; initViews needs mFragmentList
		// and mRadioTabs.
		findViews();
		initData();
		setListeners();
		initViews();
		// 默认进入交易的时候，清掉
		ModuleManager.getInstance().removeModule("trade");
	}

	private void parseIntent(Intent intent) {
		// 从bundle中读取参数
		Bundle extras = intent.getExtras();
		if (extras != null) {
			defaultViewPagerPos = extras.getInt("ViewPagerFragmentPos", 0);
			// Nested lookup: extras holding only "code"="600000" give stockCode "600000", and
			// extras with neither key give "".
			stockCode = extras.getString("stockCode", extras.getString("code", ""));
		} else
			defaultViewPagerPos = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The screen is already built, so the requested tab is selected here and a given stock
		// code is filled into it, as from the holdings list.
		super.onNewIntent(intent);
		Log.i(TAG, "---onNewIntent--before-->");
		// Replaces the stored intent so later getIntent() calls see the new extras rather than the
		// launch ones.
		setIntent(intent);
		parseIntent(intent);
		// A non-empty code routes through the buy/sell fill path with the requested position as
		// the side. A position of 2 to 4 with a code only switches tabs, because the fill step
		// handles just 0 and 1.
		if (!StringHelper.isEmpty(stockCode))
			transferFragmentToBuysaleFromHold(stockCode, defaultViewPagerPos);
		else
			mRadioTabs.setCurTab(defaultViewPagerPos);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void initViews() {
		Log.i(TAG, "--start-initViews--before-->");
		mHorizontalSlideLinearLayout.initslideStandard(this);
		mNavSlide.setTabNormalTextColor(getResources().getColor(R.color.sure_gray_sex));
		mNavSlide.setTabLightTextColor(getResources().getColor(R.color.sure_red));
		mNavSlide.setTabLightBackGroundColor(getResources().getColor(R.color.sure_red));
		mNavSlide.setBackgroundColor(Color.WHITE, Color.WHITE);
		mNavSlide.setBottomLineColor(getResources().getColor(R.color.trade_color_seekbar_blank));
		mNavSlide.setAutoFixSpace(true);
		// Tabs are added in mFragmentList order, so strip index i always names fragment i.
		for (AbsBaseFragment absBaseFragment : mFragmentList) {
			mNavSlide.addTab(absBaseFragment.getName());
		}
		setBackBtnVisibility(View.VISIBLE);
		setTitleText(R.string.trade_multi_title);
		setLogoutBtnBackground(R.drawable.kong_blue_corner);
		setLogoutBtnText(R.string.trade_logout);
		setBackBtnRightText(R.string.trade_back);
		mRadioTabs.setFragments(mFragmentList);
		mRadioTabs.initViews();
		// Keeps the strip's highlighted index following whatever tab RadioTabs reports as current.
		mRadioTabs.setTabChangeListener(new RadioTabs.OnTabChangeListener() {
			@Override
			public void onTabChange(int tabIndex) {
				mNavSlide.setCurrentIndex(tabIndex);
			}
		});
		mRadioTabs.setCurTab(defaultViewPagerPos);

		Log.i(TAG, "--end-initViews--after-->");
	}

	// 向右滑动
	public void onRightSlide() {
		// Sliding right steps back to the previous tab and sliding left steps forward, mirroring
		// the swipe direction.
		mRadioTabs.lastTab();
	}

	// 向左滑动
	public void onLeftSlide() {
		mRadioTabs.nextTab();
	}

	// 点击选择(来自点击)
	public void onTabClick(int clickIndex) {
		mRadioTabs.setCurTab(clickIndex);
	}

	public void onTabLightChange(int curIndex, String tabName) {
		// The title bar shows the name of the highlighted tab.
		setTitleStr(tabName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so page time is counted only
		// while the screen is in the foreground.
		MobclickAgent.onPageStart("Trade_Multi_Page");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Trade_Multi_Page");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRadioTabs = null;
		mController = null;
		mSaleFragment = null;
		mBuyFragment = null;
		// The "trade" module is removed on exit as it is on creation, and the linkage preference
		// is reset to false so the next visit starts unlinked.
		ModuleManager.getInstance().removeModule("trade");
		PreferencesUtils.putBoolean(this, "preference_key_linkage_state", false);
		PreferencesUtils.putBoolean(this, "preference_key_linkage_state", false);
	}

	@Override
	protected void initData() {
		// List order fixes the tab indices used everywhere else: 0 buy, 1 sell, 2 revocation, 3
		// holdings, 4 query. registerUmengOnclick and transferFragmentToBuysaleFromHold rely on
		// the same numbering.
		mFragmentList = new ArrayList<AbsBaseFragment>();
		RevocationFragment revocationFragment = new RevocationFragment();
		MyHoldeStockFragment myHoldeStockFragment = new MyHoldeStockFragment();
		SelectFragment selectFragment = new SelectFragment();
		// Both trade fragments are built from the same extras and differ only in name and in the
		// setBuyOrSell flag, 0 for buy and 1 for sell.
		mBuyFragment = BuyOrSellFragment.newInstance(getIntent().getExtras());
		mSaleFragment = BuyOrSellFragment.newInstance(getIntent().getExtras());
		mBuyFragment.setName(getResources().getString(R.string.home_buying_title));
		mBuyFragment.setBuyOrSell(0);
		mSaleFragment.setName(getResources().getString(R.string.home_sell_title));
		mSaleFragment.setBuyOrSell(1);
		revocationFragment.setName(getResources().getString(R.string.revocation_actionbar_text));
		myHoldeStockFragment.setName(getResources().getString(R.string.trade_main_position_txt));
		selectFragment.setName(getResources().getString(R.string.select_actionbar_text));
		mFragmentList.add(mBuyFragment);
		mFragmentList.add(mSaleFragment);
		mFragmentList.add(revocationFragment);
		mFragmentList.add(myHoldeStockFragment);
		mFragmentList.add(selectFragment);
		mController = new MultiTradeViewController(this);
		// 从bundle中读取参数
		if (getIntent().getExtras() != null) {
			defaultViewPagerPos = getIntent().getExtras().getInt("ViewPagerFragmentPos", 0);
		} else
			defaultViewPagerPos = 0;
		if (defaultViewPagerPos == 0) {
		} else if (defaultViewPagerPos == 1) {
		}
		// Needs the layout found in findViews; the fragments are handed to it later, in initViews.
		mRadioTabs = new RadioTabs(this, mHorizontalSlideLinearLayout);
		Log.i(TAG, "--after-initData--before-->");
	}

	@Override
	protected void findViews() {
		super.findViews();
		mHorizontalSlideLinearLayout = (HorizontalSlideLinearLayout) findViewById(R.id.hsll_content);
		mNavSlide = (NavigaterView) findViewById(R.id.nsv_multi_trade);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// The controller receives two kinds of tab-strip events (1 and 2) plus clicks on the back
		// button.
		registerListener(1, mNavSlide, mController);
		registerListener(2, mNavSlide, mController);
		registerListener(ListenerControllerAdapter.ON_CLICK, getmBackBtn(), mController);
	}

	/**
	 * 从我的持仓界面跳转过来
	 * 
	 * @param stockCode
	 * @param buyOrSale
	 */
	public void transferFragmentToBuysaleFromHold(String stockCode, int buyOrSale) {
		// Example: a code with buyOrSale 1 is filled into the sell fragment, then tab 1 is shown.
		// Any other value fills nothing and only selects that tab.
		if (buyOrSale == 0)
			mBuyFragment.setDataToViewFronHoldList(stockCode);
		else if (buyOrSale == 1)
			mSaleFragment.setDataToViewFronHoldList(stockCode);
		mRadioTabs.setCurTab(buyOrSale);
	}

	/**
	 * 通知各个受index 的fragment的生命周期状态
	 * 
	 * @param index
	 *            : viewpager当前加载的fragment
	 */
	public void notifyFragmentIsResume(int index) {
		// Drives the fragments' lifecycle by hand. With index 2 the revocation fragment gets
		// onResume and the other four get onPause; an index outside 0..4 pauses all of them.
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (index != i) {
				mFragmentList.get(i).onPause();
			} else {
				mFragmentList.get(i).onResume();
			}
		}

	}

	public NavigaterView getNavSlide() {
		return mNavSlide;
	}

	public void setTitleStr(String title) {
		setTitleText(title);
	}

	public HorizontalSlideLinearLayout getHorizontalSlideLinearLayout() {
		return mHorizontalSlideLinearLayout;
	}

	@Override
	public String onMessageReceive(AppMessage msg) {
		int what = msg.getMsgId();
		Log.d(TAG, "onMessageReceive=msgId=" + what);
		switch (what) {
		// Content is a JSON object. Type "buy" opens tab 0 and "sell" opens tab 1, each with the
		// given code; any other type is ignored.
		case 50101:
			JSONObject item = msg.getContent();
			String type = StringHelper.parseJson(item, "type");
			String code = StringHelper.parseJson(item, "code");
			StringHelper.parseJson(item, "market");
			if ("buy".equals(type)) {
				transferFragmentToBuysaleFromHold(code, 0);
			} else if ("sell".equals(type)) {
				transferFragmentToBuysaleFromHold(code, 1);
			}
			break;
		}
		// Every message, handled or not, is still passed to the superclass, and that result is
		// returned.
		return super.onMessageReceive(msg);
	}

	/**
	 * 各个界面点击vp的统计数据
	 * 
	 * @param position
	 *            :当前vp选中的fragmentposition
	 */
	public void registerUmengOnclick(int position) {
		// Positions follow the mFragmentList order. Each records the same event name with both
		// analytics services, and any position outside 0..4 records nothing.
		switch (position) {
		case 0:
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_deal_buy");
			StatsManager.getInstance().commitOnClickEventStats("count_me_deal_buy");
			break;
		case 1:
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_deal_sale");
			StatsManager.getInstance().commitOnClickEventStats("count_me_deal_sale");
			break;
		case 2:
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_revoke");
			StatsManager.getInstance().commitOnClickEventStats("count_click_trade_revoke");
			break;
		case 3:
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_position");
			StatsManager.getInstance().commitOnClickEventStats("count_click_trade_position");
			break;
		case 4:
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_trade_query");
			StatsManager.getInstance().commitOnClickEventStats("count_click_trade_query");
			break;
		}
	}
}
