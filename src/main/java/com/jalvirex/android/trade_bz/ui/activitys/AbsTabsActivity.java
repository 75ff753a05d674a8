/*
 * Base screen that joins a NavigaterView tab strip with a ViewPager over fragments that a subclass
 * supplies. onCreate inflates the layout and has initFragments fill mFragmentList. It then builds
 * the pager adapter and one tab per fragment from that same list, so tab i and page i always hold
 * the same fragment. Tab clicks move the pager, page changes move the tab highlight, and each
 * highlight change resumes the shown fragment and pauses the others.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏加 ViewPager 的多页界面：子类在 initFragments 里按顺序加入带名称的页面，
 * 打开时停在 extras 的 ViewPagerFragmentPos 页。
 */
public abstract class AbsTabsActivity extends AbsNavBarActivity implements NavigaterView.OnTabClickListener,
        NavigaterView.OnTabLightChangeListener, ViewPager.OnPageChangeListener {

    protected NavigaterView mNavSlide;
    protected ViewPager mViewPager;
    /**
     * Filled once, by initFragments during onCreate. Its order fixes both the page order and the
     * tab order.
     */
    protected List<AbsBaseFragment> mFragmentList = new ArrayList<AbsBaseFragment>();

    protected abstract void initFragments(List<AbsBaseFragment> fragments);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_tabs, true);
        mNavSlide = (NavigaterView) findViewById(R.id.nsv_trade_tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_trade_tabs);
        // Must run after setContentView and before the adapter and tabs are built, because both
        // read this list. Subclasses can already set the title from inside it.
        initFragments(mFragmentList);
        MultiTradeFragmentPagerAdapter adapter = new MultiTradeFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragmentsData(mFragmentList);
        // Keeps every page alive. With 5 pages the limit is 4, so swiping never destroys a page's
        // view.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mViewPager.setAdapter(adapter);
        mNavSlide.setTabNormalTextColor(getResources().getColor(R.color.sure_black));
        mNavSlide.setTabLightTextColor(getResources().getColor(R.color.sure_red));
        mNavSlide.setTabLightBackGroundColor(getResources().getColor(R.color.sure_red));
        mNavSlide.setBottomLineColor(getResources().getColor(R.color.trade_color_seekbar_blank));
        mNavSlide.setBackgroundColor(Color.WHITE, Color.WHITE);
        mNavSlide.setAutoFixSpace(true);
        // Tabs are added in list order, so the indexes that onTabClick and onPageSelected pass
        // between the pager and the tab strip line up.
        for (AbsBaseFragment fragment : mFragmentList) {
            mNavSlide.addTab(fragment.getName());
        }
        mNavSlide.setOnTabClickListener(this);
        mNavSlide.setOnTabLightChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.trade);
        Bundle extras = getIntent().getExtras();
        // A missing bundle or a missing key opens page 0. ViewPager clamps values that are out of
        // range, so 7 with five pages lands on page 4.
        mViewPager.setCurrentItem(extras == null ? 0 : extras.getInt("ViewPagerFragmentPos", 0));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public NavigaterView getNavSlide() {
        return mNavSlide;
    }

    public void setTitleStr(String title) {
        setTitleText(title);
    }

    /**
     * 当前页 onResume，其余页 onPause
     */
    public void notifyFragmentIsResume(int index) {
        // Calls the fragments' lifecycle methods directly. For example, index 2 of 5 resumes page
        // 2 and pauses pages 0, 1, 3 and 4. An index outside the list pauses every page.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (i == index) {
                mFragmentList.get(i).onResume();
            } else {
                mFragmentList.get(i).onPause();
            }
        }
    }

    @Override
    public void onTabClick(int index, String title) {
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onTabLightChange(int index, String title) {
        notifyFragmentIsResume(index);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step whether the page changed by a swipe or by
        // setCurrentItem.
        mNavSlide.setCurrentIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
