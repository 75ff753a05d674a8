/*
 * Hosts the feedback screen as one MineFeedBackFragment in the fragment_content container and
 * reports page start and end to Umeng in onResume and onPause. On a fresh start onCreate builds
 * the fragment and replaces the container's content with it under the tag "fankui"; activity
 * results are passed on to it.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MineFeedBackFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;

import com.umeng.analytics.MobclickAgent;

public class MineFeedBackActivity extends NorbenorBaseActivity {
	
	private FragmentManager fragmentManager;
	private MineFeedBackFragment fragment;
	private Bundle arguments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fankui);
		// Skipped on restore, since the fragment manager re-creates the fragment; the fields then
		// stay null, which the check in onActivityResult covers.
		if (savedInstanceState == null) {
			fragmentManager = this.getSupportFragmentManager();
			initFragment();
			showFragment("fankui", false);
		}
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected String getName() {
		return getClass().getSimpleName();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("mine_opinions_page");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("mine_opinions_page");
	}
	
	public void initFragment() {
		fragment = MineFeedBackFragment.newInstance(arguments);
	}

	/**
	 * isAdd true adds the fragment and records the transaction on the back stack; false, the only
	 * value used here, replaces the container's content with no back-stack entry.
	 */
	private void showFragment(String tag, boolean isAdd) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (isAdd) {
			ft.add(R.id.fragment_content, getFragment(tag), tag);
			ft.addToBackStack(tag);
		} else {
			ft.replace(R.id.fragment_content, getFragment(tag), tag);
		}
		ft.commit();
	}

	/**
	 * Only "fankui" maps to the held fragment; any other tag yields null.
	 */
	private Fragment getFragment(String tag) {
		Fragment fg = null;
		if ("fankui".equals(tag)) {
			fg = fragment;
		}
		return fg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
