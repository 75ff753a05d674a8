/*
 * Base activity for the quotation screens. Each time an instance calls startActivity(Intent), it
 * is recorded in a static list, and every getResources call forces a default Configuration.
 * registerListener wires fragment controllers to the framework's scheduler, and two config keys
 * decide whether and how the status bar is colored. DiagnoseActivity builds on the framework's
 * findViews/initData/setListeners hooks and removes itself from the list when destroyed.
 */
package com.jalvirex.android.quotation.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.BasicFragmentController;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;

/**
 * 行情Activity基类
 */

public abstract class BasicQuotationActivity extends TKFragmentActivity{
    public static final int LEFT_RIGHT_ANIM = 0; //代表左右切换动画效果
    public static final int TOP_BOTTOM_ANIM = 1; //代表上下切换动画效果
    public static final int ALPHA_FADE_ANIM = 2; //代表透明渐变切换动画效果
    /**
     * The field is static, so one setting is shared by every instance, and setAnimType changes it
     * for all of them.
     */
    private static int animType = 0; //代表动画类型，默认为左右切换动画效果

    public static ArrayList<BasicQuotationActivity> mList = new ArrayList<BasicQuotationActivity>(); // 调用过 startActivity 的 Activity 列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// An entry is added on every call, so an activity that starts several screens appears
		// several times.
		mList.add(this);
	}
    
    @Override
    public void finish() {
    	super.finish();
    }
    
    /**
     * 设置动画类型，目前支持 1.左右切换效果 2.上下切换效果 3.透明度渐变，默认为左右切换
     * @param type 动画效果类型
     */
    public void setAnimType(int type){
    	animType = type;
    }
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Resetting to defaults on every call replaces user settings such as font scale, which
        // returns to 1, so text size does not follow the system font setting.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    /**
     * 注册监听器
     * @param type 注册类型
     * @param module 功能module
     * @param basicFragmentController controller
     */
    public void registerListener(int type, IModule module, BasicFragmentController basicFragmentController){
        basicFragmentController.setTaskScheduler(ThinkiveInitializer.getInstance().getScheduler());
        basicFragmentController.register(type, module);
        basicFragmentController.setContext(this);
    }

    @Override
    protected int initStatusBarColor() {
        // The method returns -1 unless IS_SHOW_STATUS_BAR_COLOR is exactly "true"; a missing value
        // counts as not true.
        int color = -1;
        String color_str = QuotationConfigUtils.getConfigValue("IS_SHOW_STATUS_BAR_COLOR");
        if ("true".equals(color_str)){
            color = R.color.theme_color;
        }
        return color;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean enableStatusBarColor(){
        // The default is to show: only the exact string "false" turns it off, so a missing key
        // leaves it on.
        boolean isNeedShow = true;
        String color_str = QuotationConfigUtils.getConfigValue("IS_NEED_SHOW_STATUS_BAR_COLOR");
        if ("false".equals(color_str)){
            isNeedShow = false;
        }
        return isNeedShow;
    }
}
