/*
 * Shows today's entrusts and today's trades as two pages of a ViewPager under a NavigaterView tab
 * strip. Tab, page and swipe-back events go to TodayActivityController through registerListener.
 * onCreate runs findViews, initData, setListeners and then initViews, because initViews needs the
 * fragment list and adapter that initData builds. The controller calls back through getNavSlide,
 * getViewPager, notifyFragmentIsResume, setTitleStr and onSwipe.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.TodayActivityController;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.TodayEntrustFragment;
import com.jalvirex.android.trade_bz.ui.fragments.TodayTradeFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：今日委托、成交界面
 */


public class TodayEntrustOrTradeActivity extends AbsNavBarActivity {

    private TodayActivityController mController = null;

    private NavigaterView mNavSlide = null;
    private ViewPager mViewPager = null;
    private MultiTradeFragmentPagerAdapter mPagerAdapter = null;
    private List<AbsBaseFragment> mFragmentList = null;

    /**
     * Page index to open first, read from the "ViewPagerFragmentPos" extra.
     */
    private int defaultViewPagerPos;

    private SwipeBackLinearLayout mSwipeBackLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_tarde_or_entrust, true);
        findViews();
        initData();
        setListeners();
        initViews();
    }

    @Override
    protected void initViews() {
        mNavSlide.setTabNormalTextColor(getResources().getColor(R.color.sure_black));
        mNavSlide.setTabLightTextColor(getResources().getColor(R.color.sure_red));
        mNavSlide.setTabLightBackGroundColor(getResources().getColor(R.color.sure_red));
        mNavSlide.setBottomLineColor(getResources().getColor(R.color.trade_color_seekbar_blank));
        mNavSlide.setBackgroundColor(0xffffffff,0xffffffff);

        mNavSlide.setAutoFixSpace(true);

        mViewPager.setAdapter(null);
        // With two fragments the limit is 1, so both pages stay alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1); // 设置缓存
        mPagerAdapter.notifyDataSetChanged();
        // Clearing the adapter before setting it again makes the pager rebuild its pages from the
        // current fragment list.
        mViewPager.setAdapter(mPagerAdapter);

        // Tabs are added in list order, so tab index i matches page index i: 0 is entrust and 1 is
        // trade.
        for (AbsBaseFragment baseFragment : mFragmentList) {
            mNavSlide.addTab(baseFragment.getName());
        }

        setBackBtnVisibility(View.VISIBLE);
        setLogoutBtnBackground(R.drawable.kong_blue_corner);
        setBackBtnRightText(R.string.select_actionbar_text);

        mViewPager.setCurrentItem(defaultViewPagerPos);
    }

    @Override
    protected void initData() {
        mFragmentList = new ArrayList<AbsBaseFragment>();
        TodayEntrustFragment mEntrustFragment = new TodayEntrustFragment();
        mEntrustFragment.setName(getResources().getString(R.string.today_entrust));

        TodayTradeFragment mTradeFragment = new TodayTradeFragment();
        mTradeFragment.setName(getResources().getString(R.string.today_trade));

        mFragmentList.add(mEntrustFragment);
        mFragmentList.add(mTradeFragment);

        mController = new TodayActivityController(this);
        mPagerAdapter = new MultiTradeFragmentPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragmentsData(mFragmentList);

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with at least one extra. A missing key falls back to page 0.
        defaultViewPagerPos = getIntent().getExtras().getInt("ViewPagerFragmentPos", 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager)findViewById(R.id.vp_today);
        mNavSlide = (NavigaterView)findViewById(R.id.nsv_today);

        mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.sll_today_trade_entrust);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The ids 1 to 4 tell the controller which source an event came from; the two
        // registrations for mNavSlide differ only by id.
        registerListener(1, mNavSlide, mController);
        registerListener(2, mNavSlide, mController);
        registerListener(3, mViewPager, mController);
        registerListener(4, mSwipeBackLinearLayout, mController);
    }

    public void onSwipe() {
        finish();
    }

    public NavigaterView getNavSlide() {
        return mNavSlide;
    }

    /**
     * 改变显示fragment onResume
     */
    public void notifyFragmentIsResume(int indexFragment) {
        // Example with index 1: fragment 0 gets onPause and fragment 1 gets onResume. An index
        // outside 0 to 1 pauses every page.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (indexFragment != i) {
                mFragmentList.get(i).onPause();
                continue;
            } else {
                mFragmentList.get(i).onResume();
            }
        }
    }

    /**
     * 设置页面名称
     */
    public void setTitleStr(String page) {
        setTitleText(page);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }
}
