/*
 * Builds a two-page history screen: RselectHistoryEntrustFragment at page 0 and
 * RselectHistoryTradeFragment at page 1, in a ViewPager under a NavigaterView tab strip.
 * RselectHistoryActivityController receives events from the strip, the pager and a swipe-back
 * layout; the swipe-back layout reaches onSwipe to close the activity. The logout-image button
 * toggles a PopupWindowSelectData with three choices. Each choice calls the matching range method
 * on both fragments, rewrites the subtitle and closes the popup. onCreate runs findViews,
 * initData, setListeners and initViews in that order, as each step uses fields set by the one
 * before.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.RselectHistoryActivityController;
import com.jalvirex.android.trade_bz.ui.adapters.MultiTradeFragmentPagerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectHistoryEntrustFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectHistoryTradeFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;
import com.jalvirex.android.trade_bz.ui.views.popupwindows.PopupWindowSelectData;
import com.jalvirex.android.trade_bz.ui.views.swipeback.SwipeBackLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RselectHistoryActivity extends AbsNavBarActivity {
    private RselectHistoryActivityController mController = null;

    /**
     * 内容的VIEWPAGER
     */
    private ViewPager mViewPager = null;
    /**
     * 切换窗体的VIEW
     */
    private NavigaterView mNavSlide = null;
    /**
     * 滑动关闭整个Activity的布局
     */
    private SwipeBackLinearLayout mSwipeBackLinearLayout;

    /**
     * 适配器
     */
    private MultiTradeFragmentPagerAdapter mPagerAdapter = null;
    /**
     * 设置适配器的数据源
     */
    private List<AbsBaseFragment> mFragmentList = null;
    private RselectHistoryTradeFragment historyTradeFragment;// 成交
    private RselectHistoryEntrustFragment historyEntrustFragment;// 委托
    private int defaultViewPagerPos;
    private View parentView;
    private PopupWindowSelectData popupwindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_select_history, true);
        findViews();
        initData();
        setListeners();
        initViews();
    }

    @Override
    protected void initData() {
        mFragmentList = new ArrayList<AbsBaseFragment>();
        historyTradeFragment = new RselectHistoryTradeFragment();
        historyTradeFragment.setName(getResources().getString(R.string.history_trade_title));
        historyEntrustFragment = new RselectHistoryEntrustFragment();
        historyEntrustFragment.setName(getResources().getString(R.string.history_entrust_title));
        // The entrust fragment is added first, so it is page 0 and the trade fragment is page 1.
        mFragmentList.add(historyEntrustFragment);
        mFragmentList.add(historyTradeFragment);
        mController = new RselectHistoryActivityController(this);
        mPagerAdapter = new MultiTradeFragmentPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragmentsData(mFragmentList);
        // 从bundle中读取参数
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing key both open page 0, the entrust history.
        defaultViewPagerPos = extras != null ? extras.getInt("ViewPagerFragmentPos", 0) : 0;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.vp_rselect_history);
        mNavSlide = (NavigaterView) findViewById(R.id.nsv_rselect_history);
        mSwipeBackLinearLayout = (SwipeBackLinearLayout) findViewById(R.id.sll_rselect_history);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // 监听tab点击
        registerListener(1, mNavSlide, mController);
        // 监听tab引起的fragment改变
        registerListener(2, mNavSlide, mController);
        // 注册vp引起的Nsv--tab 改变
        registerListener(3, mViewPager, mController);
        // 注册滑动关闭
        registerListener(4, mSwipeBackLinearLayout, mController);

    }

    @Override
    protected void initViews() {
        mNavSlide.setTabNormalTextColor(Color.parseColor("#8F8F8F"));
        mNavSlide.setTabLightTextColor(Color.parseColor("#737272"));
        mNavSlide.setTabLightBackGroundColor(Color.parseColor("#929191"));
        mNavSlide.setBackgroundColor(Color.WHITE, Color.WHITE);
        mNavSlide.setAutoFixSpace(true);
        mViewPager.setAdapter(null);
        // With two fragments this keeps the other page loaded, so both fragments exist when the
        // popup calls range methods on them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        for (AbsBaseFragment absBaseFragment : mFragmentList) {
            mNavSlide.addTab(absBaseFragment.getName());
        }
        setBackBtnVisibility(View.VISIBLE);
        setLogoutBtnBackground(R.drawable.kong_blue_corner);
        setBackBtnRightText(R.string.select_actionbar_text);
        // Runs after setAdapter, because selecting a page needs the adapter in place.
        mViewPager.setCurrentItem(defaultViewPagerPos);
        setTitleBelowVisibility(View.VISIBLE);
        // The first subtitle matches the first popup option, so the header agrees with the first
        // option's label before the user picks a range.
        setTitleBelowText(R.string.statement_pop_text1);
        setLogoImVisibility(View.VISIBLE);
    }

    /**
     * logoutIv点击事件
     */
    @Override
    protected void onLogouImEvent() {
        super.onLogouImEvent();
        // Works as a toggle: a tap while the popup is showing dismisses it; otherwise a new popup
        // is built each time, anchored on the view from getViews().
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
        } else {
            parentView = getViews();
            popupwindow = new PopupWindowSelectData(this, itemsOnClick, parentView);
        }
    }

    /**
     * 滑动返回时关闭页面
     */
    public void onSwipe() {
        // Reached through the controller registered for the swipe-back layout.
        finish();
    }

    public NavigaterView getNavSlide() {
        return mNavSlide;
    }

    /**
     * 通知各个受index 的fragment的生命周期状态
     * 
     * @param index
     *            : viewpager当前加载的fragment
     */
    public void notifyFragmentIsResume(int index) {
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (index != i) {
                mFragmentList.get(i).onPause();
            } else {
                mFragmentList.get(i).onResume();
            }
        }
    }

    public void setTitleStr(String title) {
        setTitleText(title);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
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

}
