/*
 * Event controller for the one-key module, shared by OneKeyActivity, OneKeyFragment and
 * OneKeyMoneyFragment. Each constructor sets only its own field, so one instance serves only the
 * object that created it. Tab clicks move the activity's ViewPager, and page changes move the
 * navigation highlight back, which keeps the tabs and pages in step. Clicks are mapped by view id
 * to the currency, button and account methods of whichever fragment owns the view.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.OneKeyActivity;
import com.jalvirex.android.trade_bz.ui.fragments.OneKeyFragment;
import com.jalvirex.android.trade_bz.ui.fragments.OneKeyMoneyFragment;
import com.jalvirex.android.trade_bz.ui.views.NavigaterView;

/**
 * 一键通模块的控制器
 */
public class OneKeyController extends BaseController implements ViewPager.OnPageChangeListener,View.OnClickListener
        , NavigaterView.OnTabClickListener ,NavigaterView.OnTabLightChangeListener {

    /**
     * Set only by the activity constructor; the tab and page callbacks read it.
     */
    private OneKeyActivity mActivity = null;
    /**
     * Set only by the OneKeyFragment constructor; it receives the onek ids.
     */
    private OneKeyFragment mFragment;
    /**
     * Set only by the OneKeyMoneyFragment constructor; it receives the onem ids.
     */
    private OneKeyMoneyFragment moneyFragment;

    public OneKeyController(OneKeyActivity activity) {
        mActivity = activity;
    }
	public OneKeyController(OneKeyFragment mOneKeyFragment) {
        mFragment=mOneKeyFragment;
	}
    public OneKeyController(OneKeyMoneyFragment mMoneyFragment) {
        moneyFragment=mMoneyFragment;
    }

    /**
     * The onek ids need the OneKeyFragment form and the onem ids need the money form, since the
     * other fields stay null.
     */
    @Override
    public void onClick(View v) {
        final  int  vid = v.getId();
        if(vid==R.id.rb_onek_rmb){
            mFragment.clickRMB();
        }else if(vid ==R.id.rb_onek_m){
            mFragment.clickUS();
        }else if(vid==R.id.rb_onek_hk){
            mFragment.clickHK();
        }else if(vid == R.id.btn_onek_click){
            mFragment.clickBtn();
        }else if(vid ==R.id.rb_onem_rmb){
            moneyFragment.clickRMB();
        }else if(vid==R.id.rb_onem_m){
            moneyFragment.clickUS();
        }else if(vid==R.id.rb_onem_hk){
            moneyFragment.clickHK();
        }else if(vid == R.id.btn_onem_transfer){
            moneyFragment.clickBtn();
        }else if(vid==R.id.tv_onem_out_account){
            moneyFragment.clickTansferOutAccount();
        }else if(vid == R.id.tv_onem_in_account){
            moneyFragment.clickTransferInAccount();
        }

    }

    /**
     * Codes 1 and 2 need a NavigaterView and code 3 a ViewPager, or the casts throw. ON_CLICK
     * works on any view, and unknown codes are ignored.
     */
    @Override
    public void register(int eventType, View view) {//按钮事件注册的接口
        switch (eventType) {
            case 1://标签高亮变化触发事件注册
                ((NavigaterView) view).setOnTabLightChangeListener(this);
                break;
            case 2://标签点击触发事件注册
                ((NavigaterView) view).setOnTabClickListener(this);
                break;
            case 3://页面切换触发事件注册
                ((ViewPager) view).setOnPageChangeListener(this);
                break;
            case ON_CLICK://点击触发事件注册
                view.setOnClickListener(this);
                break;

        }
    }

    /**
     * Moving the pager here fires onPageSelected when the page changes, which then updates the
     * navigation index.
     */
    @Override
    public void onTabClick(int index, String title) {
        mActivity.getViewPager().setCurrentItem(index);
    }

    /**
     * index is the highlighted tab; the activity is told that the fragment at that index is now
     * shown.
     */
    @Override
    public void onTabLightChange(int index, String title) {
		mActivity.notifyFragmentIsResume(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the navigation bar highlight on the page the user swiped to.
     */
    @Override
    public void onPageSelected(int position) {
		mActivity.getNavSlide().setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
