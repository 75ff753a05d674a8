/*
 * Shows the followed-items screen: one MyAttentionFragment sits in R.id.fragment_content under a
 * title bar that reads "我的关注". On first creation, onCreate gets the support fragment manager, puts
 * title into a Bundle, builds the fragment from it, and commits it through switchFragment.
 * switchFragment resolves the tag "attention" to that fragment through findFragment. onResume and
 * onPause bracket each visible period with Umeng page events under one page name.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MyAttentionFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的关注界面
 * 
 */
public class MyAttentionActivity extends NorbenorBaseActivity {
	private FragmentManager fragmentManager; // fragment管理器
	private MyAttentionFragment attentionFragment; // 关注
	private Bundle fragmentArgs;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题
	/**
	 * Passed to the fragment as its "title" argument; the heading shown on screen is set
	 * separately in initTitleBar.
	 */
	String title = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_left);
		initTitleBar();
		// Runs only on first creation, so a recreated activity does not add a second fragment on
		// top of the one the fragment manager restores.
		if (savedInstanceState == null) {
			fragmentManager = getSupportFragmentManager();
			fragmentArgs = new Bundle();
			// Must come before initFragment, because newInstance reads fragmentArgs.
			fragmentArgs.putString("title", title);
			initFragment();
			switchFragment("attention", false);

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
		return this.getClass().getSimpleName();
	}

	/**
	 * 初始化标题栏titlebar
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("我的关注");
	}

	public void initFragment() {
		attentionFragment = MyAttentionFragment.newInstance(fragmentArgs);
	}

	/**
	 * 第一次初始化选择的fragment，必须加入到管理器
	 */
	private void switchFragment(String index, boolean isFromSelectButton) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = index;
		// Callers here pass false, so replace swaps out whatever is in the container and adds no
		// back-stack entry; Back then leaves the activity. The true branch would stack the
		// fragment and record its tag for Back.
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
		// This page name must match the one in onPageEnd so Umeng pairs the two calls.
		MobclickAgent.onPageStart("access_load_me_attention"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_attention"); // 统计页面
	}

	/**
	 * 查找当前已存在的fragment
	 * 
	 * @param tag
	 * @return
	 */
	private Fragment findFragment(String tag) {
		// Only the exact tag "attention" maps to a fragment; any other tag gives null.
		if ("attention".equals(tag)) {
			return attentionFragment;
		}
		return null;
	}

}
