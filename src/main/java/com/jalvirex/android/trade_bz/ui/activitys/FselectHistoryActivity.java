/*
 * Shows two history tabs, entrust and trade, in a ViewPager with a tab bar above it, and opens on
 * the tab whose index the launching intent passes. A controller receives tab and pager events. The
 * right nav-bar image toggles a popup whose three options reload both fragments and change the
 * subtitle. notifyFragmentIsResume keeps only the visible fragment resumed.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.FselectHistoryActivityController;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FselectHistoryEntrustFragment;
import com.jalvirex.android.trade_bz.ui.fragments.FselectHistoryTradeFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;

import java.util.ArrayList;
import java.util.List;

public class FselectHistoryActivity extends AbsNavBarActivity {
	private NavigaterView mNavSlide = null;
	private MultiTradeFragmentPagerAdapter mPagerAdapter = null;
	private List<AbsBaseFragment> mFragmentList = null;
	private ViewPager mViewPager = null;
	private int mDefaultViewPagerPos;
	private FselectHistoryActivityController mController = null;
	private PopupWindowSelectData mPopupwindow = null;

	private FselectHistoryEntrustFragment mEntrustFragment;
	private FselectHistoryTradeFragment mTtradeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of the calls below matters: initData needs nothing from the views,
		// setListeners needs the views and the controller, and initViews needs the fragment list
		// and adapter that initData creates.
		setContentView(R.layout.activity_fselect_history, true);

		findViews();
		initData();
		setListeners();
		initViews();
	}

	@Override
	protected void findViews() {
		mViewPager = (ViewPager) findViewById(R.id.vp_fselect_history);
		mNavSlide = (NavigaterView) findViewById(R.id.nsv_fselect_history);
	}

	@Override
	protected void initViews() {
		mNavSlide.setTabNormalTextColor(getResources().getColor(
				R.color.trade_color9));
		mNavSlide.setTabLightTextColor(getResources().getColor(
				R.color.trade_color1));
		mNavSlide.setTabLightBackGroundColor(getResources().getColor(
				R.color.trade_color1));
		mNavSlide.setBackgroundColor(Color.WHITE, Color.WHITE);
		setTitleText(R.string.fund_trade_title);
		mNavSlide.setAutoFixSpace(true);
		// With two fragments the limit is 1, so the off-screen tab is kept rather than destroyed
		// when the user switches.
		mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(mPagerAdapter);

		setBackBtnVisibility(View.VISIBLE);
		setBackBtnRightText(R.string.fund_trade_back_title);
		setTitleBelowVisibility(View.VISIBLE);
		setTitleBelowText(R.string.statement_pop_text1);
		setLogoImVisibility(View.VISIBLE);

		// Tabs are added in list order, so tab i matches pager page i.
		for (AbsBaseFragment fragmet : mFragmentList) {
			mNavSlide.addTab(fragmet.getName());
		}

		mViewPager.setCurrentItem(mDefaultViewPagerPos);

	}

	@Override
	protected void initData() {
		mController = new FselectHistoryActivityController(this);
		mFragmentList = new ArrayList<AbsBaseFragment>();
		mPagerAdapter = new MultiTradeFragmentPagerAdapter(
				getSupportFragmentManager());

		mEntrustFragment = new FselectHistoryEntrustFragment();
		mEntrustFragment.setName(getResources().getString(
				R.string.fund_trade_history_entrust));

		mTtradeFragment = new FselectHistoryTradeFragment();
		mTtradeFragment.setName(getResources().getString(
				R.string.fund_trade_history_trade));

		// List order sets the page index: 0 is entrust, 1 is trade.
		mFragmentList.add(mEntrustFragment);
		mFragmentList.add(mTtradeFragment);

		mPagerAdapter.setFragmentsData(mFragmentList);

		// The starting intent must carry an extras bundle; when the key is absent the first tab
		// (entrust) is shown.
		mDefaultViewPagerPos = getIntent().getExtras().getInt(
				"ViewPagerFragmentPos", 0);
	}

	@Override
	protected void setListeners() {
		registerListener(1, mNavSlide, mController);
		registerListener(2, mNavSlide,
				mController);
		registerListener(3, mViewPager, mController);
	}

	@Override
	protected void onLogouImEvent() {
		// Works as a toggle: a second tap while the popup is open closes it, otherwise a new popup
		// is built with the current views as its parent.
		if (mPopupwindow != null && mPopupwindow.isShowing())
			mPopupwindow.dismiss();
		else {
			mParentView = getViews();
			mPopupwindow = new PopupWindowSelectData(FselectHistoryActivity.this,itemsOnClick, mParentView);
		}
	}

	private View mParentView;
	/**
	 * Each option calls the same method on both fragments so the two tabs always show the same
	 * range, and it sets the matching subtitle. The subtitle starts as statement_pop_text1, the
	 * first option.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tv_pop_text1) {
				mEntrustFragment.getWeekInner();
				mTtradeFragment.getWeekInner();
				setTitleBelowText(R.string.statement_pop_text1);
				mPopupwindow.dismiss();
			} else if (v.getId() == R.id.tv_pop_text2) {
				mEntrustFragment.getmouthInner();
				mTtradeFragment.getmouthInner();
				setTitleBelowText(R.string.statement_pop_text2);
				mPopupwindow.dismiss();
			} else if (v.getId() == R.id.tv_pop_text3) {

				mEntrustFragment.getThirdMouthInner();
				mTtradeFragment.getThirdMouthInner();
				setTitleBelowText(R.string.statement_pop_text3);
				mPopupwindow.dismiss();
			}
		}
	};

	public NavigaterView getNavSlide() {
		return mNavSlide;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Resumes only the fragment at pos and pauses every other one; e.g. pos 1 pauses index 0 and
	 * resumes index 1. A pos outside the list pauses all of them.
	 */
	public void notifyFragmentIsResume(int pos) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (pos != i) {
				mFragmentList.get(i).onPause();
			} else {
				mFragmentList.get(i).onResume();
			}
		}
	}

}
