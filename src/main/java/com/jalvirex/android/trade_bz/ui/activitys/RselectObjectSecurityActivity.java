/*
 * Shows a two-page selector in which a tab strip and a swipeable pager each show one of two list
 * fragments. onCreate must call its steps in this order. initData builds the fragment list and
 * adapter that initViews reads. setListeners needs both the found views and the controller from
 * initData. A single controller gets the events from both the tab strip and the pager.
 * notifyFragmentIsResume then pauses every page except the current one.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.RselectObjectActivityController;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectObjectCapitalFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectObjectTicketFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 供融资客户选择标的证券Activity。包含标的资金和标的证券的Fragment
 */
public class RselectObjectSecurityActivity extends AbsNavBarActivity
{

    /**
     * Tab strip whose tabs are added in the same order as the pager's pages, so tab index i maps
     * to page i.
     */
    private NavigaterView mNavSlide = null;
    private MultiTradeFragmentPagerAdapter mPagerAdapter = null;
    private List<AbsBaseFragment> mFragmentList = null; //fragment的集合
    private ViewPager mViewPager = null;
    private RselectObjectActivityController mController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_r_select_object, true);
        // findViews must run before setListeners and initViews, which dereference these views.
        findViews();
        initData();
        setListeners();
        initViews();
    }

    @Override
    protected void findViews()
    {
        mViewPager = (ViewPager) findViewById(R.id.vp_rselect_object);
        mNavSlide = (NavigaterView) findViewById(R.id.nsv_rselect_object);
    }

    /***
     * 设置widget状态信息
     */
    @Override
    protected void initViews()
    {

        mNavSlide.setTabNormalTextColor(getResources().getColor(
                R.color.trade_color9));
        mNavSlide.setTabLightTextColor(getResources().getColor(
                R.color.trade_color1));
        mNavSlide.setTabLightBackGroundColor(getResources().getColor(
                R.color.trade_color1));
        mNavSlide.setBackgroundColor(-1, -1);
        setTitleText(R.string.r_object_title);
        mNavSlide.setAutoFixSpace( true);
        // With two fragments the limit is 1, so both pages stay loaded and are never destroyed
        // when the user swipes.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        setBackBtnVisibility(View.VISIBLE);
        setBackBtnRightText(R.string.r_select_title);
        // Tabs are added after the adapter is set, in list order, so each tab label matches the
        // page at the same index.
        for(AbsBaseFragment fragment : mFragmentList)
        {
            mNavSlide.addTab(fragment.getName());
        }
    }

    /***
     * 将数据绑定在适配器
     */
    @Override
    protected void initData()
    {
        mController = new RselectObjectActivityController(this);
        // 将标的资金fragment和标的证券fragment放在一个集合中
        mFragmentList = new ArrayList<AbsBaseFragment>();
        // Built before the fragments exist and given the list only at the end of this method;
        // initViews attaches it to the pager later.
        mPagerAdapter =
                new MultiTradeFragmentPagerAdapter(getSupportFragmentManager());
        // 创建标的资金Fragment
        RselectObjectCapitalFragment rCapitalFragment =
                new RselectObjectCapitalFragment();

        rCapitalFragment.setName(getResources().getString(R.string.r_object_bar1));
        // 创建标的证券Fragment
        RselectObjectTicketFragment rTicketFragment =
                new RselectObjectTicketFragment();
        rTicketFragment.setName(getResources().getString(R.string.r_object_bar2));
        // 向集合中添加
        mFragmentList.add(rCapitalFragment);
        mFragmentList.add(rTicketFragment);
        mPagerAdapter.setFragmentsData(mFragmentList);
    }

    /**
     * 注册导航栏和ViewPager的监听*
     */
    @Override
    protected void setListeners()
    {
        // The same controller receives all three registrations; the int first argument tells them
        // apart.
        registerListener(1, mNavSlide, mController);
        registerListener(2, mNavSlide, mController);
        registerListener(3, mViewPager, mController);
    }

    public NavigaterView getNavSlide()
    {
        return mNavSlide;
    }

    public ViewPager getViewPager()
    {
        return mViewPager;
    }

    /**
     * 只让当前页的Fragment处于resume状态，其余的pause
     */
    public void notifyFragmentIsResume(int _position)
    {
        // Calls the fragments' lifecycle methods directly. For position 1, fragment 0 gets onPause
        // and fragment 1 gets onResume. A position outside 0..size-1 pauses every fragment.
        for (int i = 0; i < mFragmentList.size(); i++)
        {
            if (_position != i)
            {
                mFragmentList.get(i).onPause();
            } else
            {
                mFragmentList.get(i).onResume();
            }
        }
    }
}
