/*
 * Base activity that plays a transition animation pair whenever an activity starts another one or
 * finishes, and pins resources to default settings. There are three animation styles. The style is
 * held in a static field, so calling setAnimType on any instance changes the transitions of every
 * instance. mList is a shared static registry that collects each activity the first time it starts
 * another one.
 */
package com.jalvirex.android.quotation.info.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.info.R;

import java.util.ArrayList;

public abstract class BasicInfoActivity extends TKFragmentActivity {

	public static final int LEFT_RIGHT_ANIM = 0; //左右进入退出场
	public static final int TOP_BOTTOM_ANIM = 1; //上下进入退出场
	public static final int ALPHA_FADE_ANIM = 2; //渐隐渐出

    /**
     * An activity is added here once, on its first startActivity call. Subclasses remove themselves in
     * onDestroy.
     */
    public static ArrayList<BasicInfoActivity> mList = new ArrayList<BasicInfoActivity>();

	/**
	 * Static, so every subclass instance shares it; its default value 0 equals LEFT_RIGHT_ANIM.
	 */
	private static int animType;  //切换动画的类型，默认 LEFT_RIGHT_ANIM

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
        // The contains check keeps an activity from being listed twice when it starts several
        // others.
        if (!mList.contains(this)) {
            mList.add(this);
        }
		// overridePendingTransition runs right after super.startActivity so it applies to the
		// transition just requested; a value outside the three constants leaves the system
		// animation.
		switch (animType) {
		case LEFT_RIGHT_ANIM:
			this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case TOP_BOTTOM_ANIM:
			this.overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
			break;
		case ALPHA_FADE_ANIM:
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Each case plays the reverse of its startActivity pair, so a left-right entry exits back
		// toward the right.
		switch (animType) {
		case LEFT_RIGHT_ANIM:
			this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case TOP_BOTTOM_ANIM:
			this.overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
			break;
		case ALPHA_FADE_ANIM:
			this.overridePendingTransition(R.anim.fade, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	public void setAnimType(int animtype) {
		animType = animtype;
	}

	/**
	 *  重写 getResouces() 方法，防止系统字体影响到app
	 */
	@Override
	public Resources getResources() {  
		Resources res = super.getResources();    
	    // setToDefaults sets the font scale to 1, so the system font size setting does not scale
	    // app text; this reset runs on every getResources call.
	    Configuration config=new Configuration();      
	    config.setToDefaults();        
	    res.updateConfiguration(config,res.getDisplayMetrics() );        
	    return res;  
	}

	/**
	 * 初始化状态栏的颜色
	 */
	@Override
	protected int initStatusBarColor() {
		return R.color.theme_color;
	}
}
