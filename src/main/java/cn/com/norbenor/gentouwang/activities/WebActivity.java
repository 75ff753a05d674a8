/*
 * Hosts a MasterStandingsCurveWebFragment under a title bar configured from the launching intent's
 * extras. Views are looked up first, then initViews reads "moduleName", "title" and "rightClick",
 * and then the click listeners are set. On first creation, the fragment is built from the same
 * extras and committed. The rightClick flag decides whether the right button opens the contest
 * screen and whether analytics page timing runs in onResume and onPause.
 */
package cn.com.norbenor.gentouwang.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.InvestmentAdviserContest.InvestmentAdviserContestActivity;
import cn.com.norbenor.gentouwang.fragment.MasterStandingsCurveWebFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.util.Log;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends NorbenorBaseActivity implements View.OnClickListener {
	private FragmentManager fragmentManager;

	private MasterStandingsCurveWebFragment fragment;
	/**
	 * 前往投顾大赛跳转flag
	 */
	public static final int JUMP_TO_TOUGU_MATCH = 1;

	protected RelativeLayout rrtTitle;

	protected TextView tvTitle;

	protected TextView tvBack;

	protected TextView tvRight;


	protected Activity activity;

	protected String param = "";

	protected String moduleName;

	protected String pageCode;

	/**
	 * Starts at -1, but Bundle.getInt returns 0 for a missing key, so after initViews an absent
	 * "rightClick" means 0 and only an explicit 1 enables the contest features.
	 */
	protected int rightClick = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// findViews must run first, because initViews and setListeners use the views it looks up.
		findViews();
		initViews();
		setListeners();
		if(savedInstanceState == null){
			fragmentManager = getSupportFragmentManager();
			initFragment();
			switchFragment("WebActivity", false);
		}
	}

	@Override
	protected void findViews() {
		activity = this;
		rrtTitle = (RelativeLayout) findViewById(R.id.layout_settings_title_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvRight = (TextView) findViewById(R.id.tv_right);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void initViews() {
		Bundle extra = getIntent().getExtras();
		try{
			// Falls back to "trends" when the extra is absent.
			moduleName = extra.getString("moduleName", "trends");

			String title = extra.getString("title", "");
			tvTitle.setText(title);
			rightClick = extra.getInt("rightClick");

		}catch (Exception e){
			e.printStackTrace();
		}

		// A missing or empty title hides the whole title row, for example when the extras carry no
		// "title" key.
		if(StringHelper.isEmpty(extra.getString("title", ""))){
			rrtTitle.setVisibility(View.GONE);
		}

		if(rightClick == JUMP_TO_TOUGU_MATCH){
			tvRight.setText("投顾大赛");
		}


	}

	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void setListeners() {
		tvBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	public void initFragment(){
		// The whole extras bundle is forwarded, so the fragment sees the same keys this activity
		// reads.
		fragment = MasterStandingsCurveWebFragment.newInstance(getIntent().getExtras());
	}

	private void switchFragment(String fragmentTitle, boolean add) {
		FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
		if (add) {
			transactionFragment.add(R.id.fragment_content, fragment, fragmentTitle);
			transactionFragment.addToBackStack(fragmentTitle);
		} else {
			transactionFragment.replace(R.id.fragment_content, fragment, fragmentTitle);
		}
		transactionFragment.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("WebActivityonDestroy");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_back:
				finish();
				break;

			case R.id.tv_right:
				// When the flag is not 1, a tap on the right button does nothing; when it is 1,
				// the contest screen opens with match_id "1" and the user's app state as
				// "user_authtype".
				if(rightClick == JUMP_TO_TOUGU_MATCH){
					Intent intent = new Intent(activity,InvestmentAdviserContestActivity.class);
					intent.putExtra("match_id", "1");
					intent.putExtra("user_authtype",UserInfo.getUserInstance().getApp_state());
					activity.startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name in onPause, so visible time is recorded
		// only for screens opened with the contest flag.
		if(JUMP_TO_TOUGU_MATCH == rightClick){
			MobclickAgent.onPageStart("access_load_find_daisai_zhuye");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(JUMP_TO_TOUGU_MATCH == rightClick){
			MobclickAgent.onPageEnd("access_load_find_daisai_zhuye");
		}
	}
}
