/*
 * Shows the detail screen for one question. It reads the question id, the asker's user id and a
 * timer flag from the launching intent, sets the title bar, and hosts a single detail fragment in
 * the content container. onCreate must read the extras before initFragment runs, because the
 * fragment's arguments are copied from those fields. Page-view analytics open in onResume and
 * close in onPause.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.WenDaDetailFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class WenDaDetailActivity extends NorbenorBaseActivity{
	private TitleBar titleBar;
	private TextView titleText;
	private LinearLayout titleLayout;
	private FragmentManager fragmentManager;
	private WenDaDetailFragment detailFragment;
	private Bundle fragmentArgs;
	private String questionId;
	private String questionUserId = "";
	private Boolean startTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		
		Intent intent = getIntent();
		// 问题id
		questionId = intent.getStringExtra("ques_id");
		// Defaults to false when the launcher did not set the extra. It is passed on to the
		// fragment under the same "start_jishi" key.
		startTimer = intent.getBooleanExtra("start_jishi", false);
		// 问题的用户id
		questionUserId = intent.getStringExtra("ques_user_id");
		setupTitleBar();
		
		// This runs only on a first launch. After recreation, the support fragment manager
		// restores the fragment it already holds, so no second fragment is built or added.
		if(savedInstanceState == null){
			fragmentManager = getSupportFragmentManager();
			initFragment();
			showFragment("option", false);
		}
		fragmentArgs = new Bundle();
	}
	@Override
	protected void findViews() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QA_detail_page");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QA_detail_page");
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
	
	private void setupTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("问题详情");
	}
	/**
	 * The extras read in onCreate are copied into a new bundle, which is set as the fragment's
	 * arguments. The fragment therefore reads them under the same keys the intent used.
	 */
	public void initFragment() {
		detailFragment = WenDaDetailFragment.newInstance(fragmentArgs);
		Bundle args = new Bundle();
		args.putBoolean("start_jishi", startTimer);
		args.putString("ques_id", questionId);
		args.putString("ques_user_id", questionUserId);
		detailFragment.setArguments(args);
	}
	
	/**
	 * With addToBackStack false, as onCreate calls it, replace swaps out any fragment in the
	 * container and Back does not return to it. With true, the fragment is added on top and the
	 * tag is recorded on the back stack.
	 */
	private void showFragment(String tag, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (addToBackStack) {
            ft.add(R.id.fragment_content, findFragment(tag), tag);
            ft.addToBackStack(tag);
        } else {
            ft.replace(R.id.fragment_content, findFragment(tag), tag);
        }
        ft.commit();
    }
	/**
	 * Maps a tag to its fragment. Only "option" is known; any other tag yields null.
	 */
	private Fragment findFragment(String tag) {
        Fragment fm = null;
        if("option".equals(tag)){
        	fm = detailFragment;
        }
        return fm;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press finishes the activity. Held-key repeats skip finish, but every
		// press still reaches the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
    }
	
}
