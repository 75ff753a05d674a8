/*
 * Hosts the advisor-certification screen as a single TouGuRenZhenResultFragment in
 * R.id.fragment_content. onCreate first resolves the apply state: the intent extra if present,
 * otherwise the stored user's state. It puts that state into a Bundle under apply_state. On a
 * fresh start only, it builds the fragment from that Bundle and installs it with a replace
 * transaction under the tag "apply". When the activity is recreated from saved state, no
 * transaction is made and the fragment manager restores the fragment.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.TouGuRenZhenResultFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

/**
 * 投顾认证申请界面
 *
 */
public class ApplyAuthenticationActivity extends NorbenorBaseActivity {
	private FragmentManager fragmentManager;
	private TouGuRenZhenResultFragment resultFragment;
	private Bundle args;
	private TitleBar titleBar;
	private TextView titleText;
	private LinearLayout titleLayout;
	private String applyState = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_left);

		findViews();
		initTitleBar();
		setListeners();
		// Must run before args is filled, since applyState is the value packed into the Bundle.
		readApplyState(getIntent());
		args = new Bundle();
		args.putString("apply_state",applyState);
		if (savedInstanceState == null) {
			fragmentManager = getSupportFragmentManager();
			initFragment();
			switchFragment("apply", false);
		}
		args = new Bundle();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("access_load_me_apply"); //统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_apply");
	}
	/**
	 * An extra judged empty by StringHelper.isEmpty falls back to the stored user's app state;
	 * otherwise the extra is read again and kept.
	 */
	private void readApplyState(Intent intent){

		applyState = intent.getStringExtra("apply_state");
		if(StringHelper.isEmpty(applyState)) {
			applyState = UserInfo.getUserInstance().getApp_state();
		} else {
			applyState = intent.getStringExtra("apply_state");
		}
	}
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("申请投顾认证");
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
		resultFragment = TouGuRenZhenResultFragment.newInstance(args);
	}

	/**
	 * With isAdd, the fragment is added on top and pushed on the back stack, so Back returns to
	 * the previous fragment. Otherwise it replaces the container's content without a back-stack
	 * entry; onCreate uses this replace path.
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
	 * Only the tag "apply" maps to a fragment; any other tag yields null.
	 */
	private Fragment findFragment(String tag){
		Fragment fragment = null;
			if("apply".equals(tag)){
				fragment = resultFragment;
			}
		return fragment;
	}
}
