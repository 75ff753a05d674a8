/*
 * Shows the settings screen by placing a SettingsFragment in the fragment_content container under
 * the title "设置". Only on first creation, when savedInstanceState is null, does it get the
 * fragment manager, build the fragment and attach it with the tag "setting" without a back-stack
 * entry. findFragment turns a tag into a fragment for switchFragment. onResume and onPause report
 * page start and end for analytics.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.SettingsFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置界面
 */
public class SettingsActivity extends NorbenorBaseActivity {
	/** Fragment管理器 **/
	private FragmentManager fragmentManager;
	/** 设置界面Fragment **/
	private SettingsFragment settingsFragment;
	private TitleBar titleBar;
	private TextView titleTv;
	private LinearLayout titleLl;
	/**
	 * Bundle handed to SettingsFragment.newInstance in initFragment.
	 */
	private Bundle args;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initTitleBar();
		// 初始化管理器
		if (savedInstanceState == null) {
			// fragmentManager is only assigned here, so after a recreation with saved state it
			// stays null.
			fragmentManager = getSupportFragmentManager();
			initFragment();
			switchFragment("setting", false);
		}
		args = new Bundle();
	}

	@Override
	protected void findViews() {

	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLl = titleBar.getTitleLl();
		titleTv = titleBar.getTitleTv();
		titleTv.setText("设置");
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
		return this.getClass().getSimpleName();
	}

	// 初始化Fragment
	public void initFragment() {
		settingsFragment = SettingsFragment.newInstance(args);
	}

	// 切换至指定Fragment
	private void switchFragment(String tag, boolean isBackStack) {
		// With isBackStack true, the fragment is added on top and recorded under its tag so that
		// Back removes it. With false, it replaces whatever is in fragment_content. The only call
		// passes false.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (isBackStack) {
			transaction.add(R.id.fragment_content, findFragment(tag), tag);
			transaction.addToBackStack(tag);
		} else {
			transaction.replace(R.id.fragment_content, findFragment(tag), tag);
		}
		transaction.commit();
	}

	/**
	 * Maps a tag to its fragment; "setting" is the only known tag, and any other tag returns null.
	 */
	private Fragment findFragment(String tag) {
		if ("setting".equals(tag)) {
			return settingsFragment;
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("access_load_me_setting");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_setting");

	}

}
