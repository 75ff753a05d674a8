/*
 * Shows the advisor certification-data screen: one MyAuthenticationDataFragment sits in
 * R.id.fragment_content under a title bar with a "修改" button. The fragment manager is fetched on
 * every creation. On first creation the fragment is built and committed under tag "authen". On
 * recreation the restored instance is looked up by that tag, so the field again points at the
 * fragment on screen. Tapping the title-bar button calls the fragment's setClick.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MyAuthenticationDataFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

/**
 * 申请认证资料界面
 * 
 */
public class MyAuthenticationDataActivity extends NorbenorBaseActivity {
	private FragmentManager fragmentManager; // fragment管理器
	private MyAuthenticationDataFragment dataFragment; // 申请认证资料

	private Bundle fragmentArgs;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_left);
		initTitleBar();
		// Fetched before the branch because both paths need it: switchFragment on first creation
		// and findFragmentByTag on recreation.
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			initFragment();
			switchFragment("authen", false);
		} else {
			// findFragmentByTag gives null if nothing was stored under "authen". The cast expects
			// the stored fragment to be a MyAuthenticationDataFragment.
			dataFragment = (MyAuthenticationDataFragment) fragmentManager.findFragmentByTag("authen");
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
		titleText.setText("申请投顾认证资料");
		/* 投顾认证申请资料界面，右上角编辑 */
		TextView rightBtn = titleBar.getRightBtn();
		rightBtn.setText("修改");
		// The listener reads dataFragment when the button is clicked, not when it is set up. That
		// lets initTitleBar run before initFragment. dataFragment is created on first creation and
		// looked up by tag on recreation.
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dataFragment.setClick();
			}
		});
	}

	public void initFragment() {
		dataFragment = MyAuthenticationDataFragment.newInstance(fragmentArgs);
	}

	/**
	 * 第一次初始化选择的fragment，必须加入到管理器
	 */
	private void switchFragment(String index, boolean isFromSelectButton) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = index;
		// Only false is passed here, so replace clears the container and leaves the back stack
		// alone.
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
		// Only the exact tag "authen" maps to the fragment; any other tag gives null.
		if ("authen".equals(tag)) {
			return dataFragment;
		}
		return null;
	}

}
