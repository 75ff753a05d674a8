/*
 * Shows the user's fans screen. onCreate sets the title bar text, then on a fresh start builds one
 * MineFunFragment and replaces the fragment_content container's content with it under the tag
 * "funs". Page start and end are reported to Umeng in onResume and onPause.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MineFunFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class MineFunActivity extends NorbenorBaseActivity {

	private FragmentManager fragmentManager;
	private MineFunFragment fragment;
	private Bundle arguments;
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_left);
		initTitleBar();
		// Only on a fresh start; on restore the fragment manager brings the fragment back itself.
		// initFragment reads arguments before the assignment below, so newInstance receives the
		// field's initial null.
		if (savedInstanceState == null) {
			fragmentManager = this.getSupportFragmentManager();
			initFragment();
			showFragment("funs", false);
		}
		arguments = new Bundle();

	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("我的粉丝");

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

	public void initFragment() {
		fragment = MineFunFragment.newInstance(arguments);
	}

	/**
	 * isAdd true adds the fragment and records it on the back stack; false, the only value passed
	 * here, replaces the container's content without a back-stack entry.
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
	 * Only "funs" maps to the fragment; other tags return null.
	 */
	private Fragment getFragment(String tag) {
		Fragment fg = null;
		if ("funs".equals(tag)) {
			fg = fragment;
		}
		return fg;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("access_load_me_fans");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_fans");
	}
}
