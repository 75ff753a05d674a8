/*
 * Shows history entrust and trade records as two ViewPager tabs under a tab bar, opening on the
 * index the launching intent gives. A controller handles tab, pager and swipe-back layout events,
 * and onSwipe closes the screen. The right nav-bar image toggles a popup whose three options
 * reload both fragments together and update the subtitle. notifyFragmentIsResume keeps only the
 * visible fragment resumed.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.HistoryActivityController;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.HistoryEntrustFragment;
import com.jalvirex.android.trade_bz.ui.fragments.HistoryTradeFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史委托/成交Activity
 */
public class HistoryEntrustOrTradeActivity extends AbsNavBarActivity {
	private HistoryActivityController mController = null;
	private NavigaterView mNavSlide = null;
	private ViewPager mViewPager = null;
	private MultiTradeFragmentPagerAdapter mPagerAdapter = null;
	private List<AbsBaseFragment> mFragmentList = null;
	private int defaultViewPagerPos;
	private PopupWindowSelectData popupwindow = null;
	/**
	 * Root layout registered with the controller below as event 4; onSwipe finishes the activity.
	 */
	private SwipeBackLinearLayout mSwipeBackLinearLayout;

	// Fragment
	private HistoryEntrustFragment historyEntrustFragment;
	private HistoryTradeFragment historyTradeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_tarde_or_entrust, true);
		// findViews runs first, then initData, setListeners and initViews, because listeners need
		// the views and the controller, and initViews needs the adapter and fragment list.
		findViews();
		initData();
		setListeners();
		initViews();
	}

	@Override
	protected void initData() {
		mFragmentList = new ArrayList<AbsBaseFragment>();
		historyTradeFragment = new HistoryTradeFragment();
		historyTradeFragment.setName(getResources().getString(
				R.string.history_trade_title));

		historyEntrustFragment = new HistoryEntrustFragment();
		historyEntrustFragment.setName(getResources().getString(
				R.string.history_entrust_title));

		// The trade fragment is created first, but the add order decides the pages: index 0 is
		// entrust, index 1 is trade, and the tabs follow the same order.
		mFragmentList.add(historyEntrustFragment);
		mFragmentList.add(historyTradeFragment);

		mController = new HistoryActivityController(this);
		mPagerAdapter = new MultiTradeFragmentPagerAdapter(
				getSupportFragmentManager());

		mPagerAdapter.setFragmentsData(mFragmentList);

		// The starting intent must carry an extras bundle; a missing key opens the first tab,
		// entrust.
		defaultViewPagerPos = getIntent().getExtras().getInt(
				"ViewPagerFragmentPos", 0);

	}

	@Override
	protected void findViews() {
		super.findViews();
		mViewPager = (ViewPager) findViewById(R.id.vp_history);
		mNavSlide = (NavigaterView) findViewById(R.id.nsv_history);
		mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.sll_history_trade_entrust);

	}

	@Override
	protected void setListeners() {
		super.setListeners();
		registerListener(1, mNavSlide, mController);
		registerListener(2, mNavSlide,
				mController);
		registerListener(3, mViewPager, mController);

		registerListener(4, mSwipeBackLinearLayout,
				mController);

	}

	@Override
	protected void initViews() {
		mNavSlide.setTabNormalTextColor(getResources().getColor(
				R.color.sure_black));
		mNavSlide.setTabLightTextColor(getResources().getColor(
				R.color.sure_red));
		mNavSlide.setTabLightBackGroundColor(getResources().getColor(
				R.color.sure_red));
		mNavSlide.setBottomLineColor(getResources().getColor(R.color.trade_color_seekbar_blank));
		mNavSlide.setBackgroundColor(Color.WHITE, Color.WHITE);
		mNavSlide.setAutoFixSpace(true);

		// Detaches any adapter already on the pager before the page limit is set and the adapter
		// is attached again.
		mViewPager.setAdapter(null);
		// Two fragments give a limit of 1, which keeps the hidden tab's fragment alive.
		mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(mPagerAdapter);
		for (AbsBaseFragment fragmet : mFragmentList) {
			mNavSlide.addTab(fragmet.getName());
		}
		setBackBtnVisibility(View.VISIBLE);
		setLogoutBtnBackground(R.drawable.kong_blue_corner);
		setBackBtnRightText(R.string.select_actionbar_text);
		// The starting page is set after the adapter and tabs are in place, so the index refers to
		// pages that already exist.
		mViewPager.setCurrentItem(defaultViewPagerPos);
		setTitleBelowVisibility(View.VISIBLE);
		setTitleBelowText(R.string.statement_pop_text1);
		setLogoImVisibility(View.VISIBLE);
	}

	@Override
	protected void onLogouImEvent() {
		// Runs the parent's handler first, then toggles the popup: it closes it if it is showing,
		// or else builds a new one anchored to the current views.
		super.onLogouImEvent();
		if (popupwindow != null && popupwindow.isShowing())
			popupwindow.dismiss();
		else {
			parentView = getViews();
			popupwindow = new PopupWindowSelectData(
					HistoryEntrustOrTradeActivity.this, itemsOnClick,
					parentView);
		}
	}

	private View parentView;
	/**
	 * Each choice calls the same method on both fragments so both tabs show the same range, sets
	 * the matching subtitle and closes the popup. The subtitle starts as statement_pop_text1,
	 * matching the first choice.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tv_pop_text1) {
				historyTradeFragment.getWeekInner();
				historyEntrustFragment.getWeekInner();
				setTitleBelowText(R.string.statement_pop_text1);
				popupwindow.dismiss();
			} else if (v.getId() == R.id.tv_pop_text2) {
				historyTradeFragment.getmouthInner();
				historyEntrustFragment.getmouthInner();
				setTitleBelowText(R.string.statement_pop_text2);
				popupwindow.dismiss();
			} else if (v.getId() == R.id.tv_pop_text3) {

				historyTradeFragment.getThirdMouthInner();
				historyEntrustFragment.getThirdMouthInner();
				setTitleBelowText(R.string.statement_pop_text3);
				popupwindow.dismiss();
			}
		}
	};

	public void onSwipe() {
		finish();
	}

	public NavigaterView getNavSlide() {
		return mNavSlide;
	}

	/**
	 * 操作fragment的生命周期
	 */
	public void notifyFragmentIsResume(int pos) {
		// Only the fragment at pos gets onResume and all others get onPause; with pos 0 the
		// entrust tab resumes and the trade tab pauses. An out-of-range pos pauses every fragment.
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (pos != i) {
				mFragmentList.get(i).onPause();
			} else {
				mFragmentList.get(i).onResume();
			}
		}
	}

	/**
	 * Public so callers outside the class can set the title from a plain String.
	 */
	public void setTitleStr(String str) {
		setTitleText(str);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}
}
