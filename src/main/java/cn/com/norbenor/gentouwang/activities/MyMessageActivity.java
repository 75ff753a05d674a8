/*
 * Shows the user's messages: one MyMessageFragment sits in R.id.fragment_content under the title
 * "我的消息". On first creation, initFragment builds the fragment. switchFragment then asks
 * findFragment for tag "message" and commits the result, so initFragment must run before
 * switchFragment or a null fragment would be handed to replace.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MyMessageFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

/**
 * 我的消息界面
 * 
 */
public class MyMessageActivity extends NorbenorBaseActivity {
	private FragmentManager fragmentManager; // fragment管理器
	private MyMessageFragment messageFragment; // 被邀请(消息)
	private Bundle fragmentArgs;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initTitleBar();
		// Only on first creation; after recreation the fragment manager brings back the fragment
		// it already held.
		if (savedInstanceState == null) {
			fragmentManager = getSupportFragmentManager();
			initFragment();
			switchFragment("message", false);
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

	/**
	 * 初始化标题栏titlebar
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("我的消息");
	}

	public void initFragment() {
		messageFragment = MyMessageFragment.newInstance(fragmentArgs);
	}

	/**
	 * 第一次初始化选择的fragment，必须加入到管理器
	 */
	private void switchFragment(String index, boolean isFromSelectButton) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = index;
		// Only false is passed, so the fragment replaces the container contents without a
		// back-stack entry.
		if (isFromSelectButton) {
			transaction.add(R.id.fragment_content, this.findFragment(tag), tag);
			transaction.addToBackStack(tag);
		} else {
			transaction.replace(R.id.fragment_content, this.findFragment(tag),
					tag);
		}
		transaction.commit();
	}

	/**
	 * 查找当前已存在的fragment
	 * 
	 * @param tag
	 * @return
	 */
	private Fragment findFragment(String tag) {
		// Only the exact tag "message" maps to the fragment; any other tag gives null.
		if ("message".equals(tag)) {
			return messageFragment;
		}
		return null;
	}

}
