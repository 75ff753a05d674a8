/*
 * Provides a base activity for the trading screens. It applies the tinted status-bar theme before
 * creation and reports resume and pause to the Umeng analytics agent. It pairs each startActivity
 * and finish with a transition picked from one animation type that all instances share. It also
 * forces default resource configuration and gives empty defaults for the framework's view-setup,
 * message and theme hooks, so subclasses override only what they use.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.ITheme;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.jalvirex.android.trade_bz.R;
import com.umeng.analytics.MobclickAgent;

public  abstract  class AbsBasicActivity extends TKFragmentActivity implements ITheme, IModule {
	/**
	 * Static, so calling setAnimType on any instance changes the transitions of every activity
	 * built on this class. It starts at 0, the left-right pair; a value outside the three
	 * constants leaves the system's own transition in place.
	 */
	private static int mAnimType = 0;

	public static final int LEFT_RIGHT_ANIM = 0;
	public static final int TOP_BOTTOM_ANIM = 1;
	public static final int ALPHA_FADE_ANIM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in force when the framework builds the window
		// and views.
		setTheme(R.style.style_tint_status_bar);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// The override must run after super.startActivity to replace the transition of the launch
		// just started.
		switch (mAnimType) {
			case LEFT_RIGHT_ANIM:
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

			case TOP_BOTTOM_ANIM:
				overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
				break;

			case ALPHA_FADE_ANIM:
				overridePendingTransition(R.anim.fade_in, R.anim.fade);
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Plays the reverse of the pair used in startActivity, e.g. right_in/left_out on open
		// becomes left_in/right_out on close.
		switch (mAnimType) {
			case LEFT_RIGHT_ANIM:
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;

			case TOP_BOTTOM_ANIM:
				overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
				break;

			case ALPHA_FADE_ANIM:
				overridePendingTransition(R.anim.fade, R.anim.fade_out);
				break;
		}
	}

	@Override
	public String onMessageReceive(AppMessage appMessage) {
		return null;
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListeners() {
	}

	/**
	 * 设置动画类型
	 * 
	 * @param animType
	 *            动画类型
	 */
	public void setAnimType(int animType) {
		mAnimType = animType;
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// A fresh Configuration reset to defaults replaces the current one on every call, so
		// values such as the system font scale (set back to 1.0) never reach this activity's
		// resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());

		return resources;
	}

	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void setTheme() {
	}

	public void waitHintFrame(String title, String msg, boolean isTransp) {
	}

	public void unWaitHintFrame() {
	}

}
