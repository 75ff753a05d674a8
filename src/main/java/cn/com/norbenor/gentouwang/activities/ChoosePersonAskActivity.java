/*
 * Hosts the question-recipient chooser as a single ChooseAttentionFragment in
 * R.id.fragment_content. On a fresh start, onCreate builds the fragment and installs it with a
 * replace transaction under the tag "attention". When recreated from saved state, it skips this
 * and the fragment manager restores the fragment. Page start and end are reported to the analytics
 * agent in onResume and onPause.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.ChooseAttentionFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择提问对象(关注)
 */
public class ChoosePersonAskActivity extends NorbenorBaseActivity {

	private FragmentManager fragmentManager;
	private ChooseAttentionFragment attentionFragment;
	private Bundle args;
	private TitleBar titleBar;
	private TextView titleText;
	private LinearLayout titleLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_left);

		initTitleBar();
		// fragmentManager is assigned only in this branch, so switchFragment can only be used on
		// the fresh-start path.
		if (savedInstanceState == null) {
			fragmentManager = getSupportFragmentManager();
			initFragment();
			findViews();
			setListeners();
			switchFragment("attention", false);
		}
		args = new Bundle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Question_Select_Attention_Page"); //统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Question_Select_Attention_Page");
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}


	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("选择");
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
		attentionFragment = ChooseAttentionFragment.newInstance(args);
	}

	/**
	 * With isAdd, the fragment is added and pushed on the back stack; otherwise it replaces the
	 * container's content with no back-stack entry, which is the path onCreate uses.
	 */
	private void switchFragment(String tag, boolean isAdd) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (isAdd) {
			ft.add(R.id.fragment_content, findFragment(tag), tag);
			ft.addToBackStack(tag);
		} else {
			ft.replace(R.id.fragment_content, findFragment(tag), tag);
		}
		ft.commit();
	}

	/**
	 * Only the tag "attention" maps to a fragment; any other tag gives null.
	 */
	private Fragment findFragment(String tag){
		Fragment fragment = null;
			if("attention".equals(tag)){
				fragment = attentionFragment;
			}
		return fragment;
	}
}
