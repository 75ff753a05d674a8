/*
 * Shows the user's opinions: one MyOptionFragment sits in R.id.fragment_content under "我的观点", with
 * a "写观点" title-bar button. The button opens WriteOptionActivity for a result and counts the tap
 * in both Umeng and StatsManager. onActivityResult passes every result to the fragment unchanged,
 * so the fragment decides what to do with request code 0x1. The fragment is created and committed
 * under tag "option" only on first creation. onResume and onPause send Umeng page events under one
 * page name.
 */
package cn.com.norbenor.gentouwang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.fragment.MyOptionFragment;
import cn.com.norbenor.gentouwang.master.activities.WriteOptionActivity;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的观点界面
 */
public class MyOptionActivity extends NorbenorBaseActivity{
	private FragmentManager fragmentManager; // fragment管理器
	private MyOptionFragment optionFragment; // 我的观点
	private Bundle fragmentArgs;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initTitleBar();	
			// Only on first creation; a recreated activity relies on the fragment manager's
			// restored fragment.
			if(savedInstanceState==null){
				fragmentManager=getSupportFragmentManager();
				initFragment();
				switchFragment("option", false);
			}
			fragmentArgs = new Bundle();
	}
	
	@Override
	protected void findViews() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must match the page name in onPageEnd so Umeng pairs the two events.
		MobclickAgent.onPageStart("access_load_me_opinion"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_me_opinion");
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
		titleText.setText("我的观点");
		TextView rightBtn = titleBar.getRightBtn();
		rightBtn.setText("写观点");
		rightBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Both statistics calls use the same event id; renaming it in only one place
				// splits the counts between the two trackers.
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_me_opinion_write");
				StatsManager.getInstance().commitOnClickEventStats("count_me_opinion_write");
				Intent intent = new Intent(MyOptionActivity.this, WriteOptionActivity.class);
				// Request code 0x1 is not checked in this activity; the result reaches the
				// fragment through onActivityResult below.
				startActivityForResult(intent, 0x1);
				
			}
		});
	}
		
		
		public void initFragment(){
			optionFragment = MyOptionFragment.newInstance(fragmentArgs);
		}
		/**
		 *  第一次初始化选择的fragment，必须加入到管理器
		 */
		private void switchFragment(String index, boolean isFromSelectButton){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			String tag = index;
			// Only false is passed, so replace is used and nothing goes on the back stack.
			if (isFromSelectButton) {					
				transaction.add(R.id.fragment_content, this.findFragment(tag), tag);
				transaction.addToBackStack(tag);
			} else {
				transaction.replace(R.id.fragment_content, this.findFragment(tag), tag);			
			}
			transaction.commit();
		}
		
		/**
		 * 查找当前已存在的fragment
		 * @param tag
		 * @return
		 */
		private Fragment findFragment(String tag) {
			// Only the exact tag "option" maps to the fragment; any other tag gives null.
			if ("option".equals(tag)) {
				return optionFragment;				
			} 
			return null;
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// optionFragment is set only on first creation; after recreation it is null and
			// results are not forwarded from here.
			if(optionFragment!=null){
				optionFragment.onActivityResult(requestCode, resultCode, data);
			}
		}

}
