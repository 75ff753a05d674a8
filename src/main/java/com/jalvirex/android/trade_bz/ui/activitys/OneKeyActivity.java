/*
 * Builds a two-page swipeable screen holding OneKeyFragment and OneKeyMoneyFragment in a
 * ViewPager, with a NavigaterView tab strip above it. OneKeyController receives the strip's events
 * (1 and 2) and the pager's slide events (3). It also gets the strip and pager through the
 * getters. onCreate runs findViews, initData, setListeners and initViews in that order, because
 * the later steps use the views and the list built by the earlier ones.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.OneKeyController;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.OneKeyFragment;
import com.jalvirex.android.trade_bz.ui.fragments.OneKeyMoneyFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

import java.util.ArrayList;
import java.util.List;

public class OneKeyActivity extends AbsNavBarActivity {

    // view组件
    // -------------------------------------
    // 导航栏
    private NavigaterView mNavSlide = null;
    // 适配器
    private MultiTradeFragmentPagerAdapter mPagerAdapter = null;
    // 设置适配器的数据源
    private List<AbsBaseFragment> mFragmentList = null;
    // 内容的VIEWPAGER
    private ViewPager mViewPager = null;

    private OneKeyController mController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key, true);
        findViews();
        initData();
        setListeners();
        initViews();

    }

    @Override
    protected void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_one_key);
        mNavSlide = (NavigaterView) findViewById(R.id.nsv_one_key);
    }

    @Override
    protected void initViews() {
        mNavSlide.setTabNormalTextColor(
                getResources().getColor(R.color.trade_color9));
        mNavSlide.setTabLightTextColor(
                getResources().getColor(R.color.trade_color1));
        mNavSlide.setTabLightBackGroundColor(
                getResources().getColor(R.color.trade_color1));
        mNavSlide.setBackgroundColor(Color.WHITE, Color.WHITE);
        setTitleText(R.string.one_key_title);
        mNavSlide.setAutoFixSpace(true);
        // With two fragments the limit is 1, so both pages stay loaded. The list must already
        // exist, which is why initData runs first.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
        // Tabs are added in list order, so tab i matches pager page i.
        for (AbsBaseFragment absBaseFragment : mFragmentList) {
            mNavSlide.addTab(absBaseFragment.getName());
        }
    }

    @Override
    protected void initData() {
        mController = new OneKeyController(this);
        mFragmentList = new ArrayList<AbsBaseFragment>();
        mPagerAdapter = new MultiTradeFragmentPagerAdapter(
                getSupportFragmentManager());
        OneKeyFragment oneKeyFragment = new OneKeyFragment();
        oneKeyFragment.setName(getResources().getString(R.string.one_key_title));
        OneKeyMoneyFragment oneKeyMoneyFragment = new OneKeyMoneyFragment();
        oneKeyMoneyFragment.setName(getResources().getString(R.string.one_key_fragment_title));
        mFragmentList.add(oneKeyFragment);
        mFragmentList.add(oneKeyMoneyFragment);
        // The adapter serves pages in this list order: page 0 is OneKeyFragment, page 1 is
        // OneKeyMoneyFragment.
        mPagerAdapter.setFragmentsData(mFragmentList);

    }

    @Override
    protected void setListeners() {
        registerListener(1, mNavSlide, mController);
        registerListener(2, mNavSlide,
                mController);
        //注册向左滑动事件 | 注册向右滑动事件
        registerListener(3, mViewPager, mController);
    }

    public NavigaterView getNavSlide() {
        return mNavSlide;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 通知各个受index 的fragment的生命周期状态
     *
     * @param index : viewpager当前加载的fragment
     */
    public void notifyFragmentIsResume(int index) {
        // Only the fragment at index gets onResume and every other one gets onPause; for example,
        // index 1 resumes the money page and pauses page 0.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (index != i) {
                mFragmentList.get(i).onPause();
            } else {
                mFragmentList.get(i).onResume();
            }
        }
    }

}
