/*
 * Shows the user's groups: one MyGroupFragment sits in R.id.fragment_content under the title
 * "我的群组". It is added on first creation through switchFragment with tag "GROUP". When a screen
 * started for result with REQUEST_FOR_EXIT_CODE returns RESULT_OK, onActivityResult makes the
 * fragment reload through onPullDownToRefresh. onResume and onPause report the page to Umeng under
 * one page name.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MyGroupFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的群组界面
 * 
 */
public class MyGroupActivity extends NorbenorBaseActivity {

	private FragmentManager fragmentManager; // fragment管理器
	private MyGroupFragment groupFragment; // 我的群组
	private Bundle fragmentArgs;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题
	/**
	 * Public request code checked in onActivityResult. For example, requestCode 1 with RESULT_OK
	 * refreshes the list, while requestCode 1 with RESULT_CANCELED, or any other code, does
	 * nothing.
	 */
	public static final int REQUEST_FOR_EXIT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initTitleBar();
		// Only on first creation, so the restored fragment is not covered by a new one after
		// recreation.
		if (savedInstanceState == null) {
			fragmentManager = getSupportFragmentManager();
			initFragment();
			switchFragment("GROUP", false);
		}
		fragmentArgs = new Bundle();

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
		return this.getClass().getSimpleName();
	}

	//刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_FOR_EXIT_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			// groupFragment is assigned only on first creation; after recreation it stays null and
			// this check skips the refresh.
			if (groupFragment != null) {
				groupFragment.onPullDownToRefresh();
			}
		}
	}

	/**
	 * 初始化标题栏titlebar
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("我的群组");
	}

	public void initFragment() {
		groupFragment = MyGroupFragment.newInstance(fragmentArgs);
	}

	/**
	 * 第一次初始化选择的fragment，必须加入到管理器
	 */
	private void switchFragment(String index, boolean isFromSelectButton) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = index;
		// Only false is passed, giving a replace with no back-stack entry.
		if (isFromSelectButton) {
			transaction.add(R.id.fragment_content, this.findFragment(tag), tag);
			transaction.addToBackStack(tag);
		} else {
			transaction.replace(R.id.fragment_content, this.findFragment(tag),
					tag);
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must match the page name in onPageEnd so the two events pair up.
		MobclickAgent.onPageStart("access_load_me_group"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_group"); // 统计页面
	}

	/**
	 * 查找当前已存在的fragment
	 * 
	 * @param tag
	 * @return
	 */
	private Fragment findFragment(String tag) {
		// equals is case-sensitive, so only "GROUP" in capitals maps to the fragment; anything
		// else gives null.
		if ("GROUP".equals(tag)) {
			return groupFragment;
		}
		return null;
	}

}
