/*
 * Shows the push-notification settings screen: one PushFragment sits in R.id.fragment_content
 * under the title "消息推送设置". On first creation, initFragment builds the fragment, and
 * switchFragment commits it under tag "push" after findFragment maps that tag back to the
 * fragment. The settings controls come from the fragment; the activity supplies only the title bar
 * and the container.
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
import cn.com.norbenor.gentouwang.fragment.PushFragment;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

/**
 * 消息推送设置界面
 */
public class PushMsgActivity extends NorbenorBaseActivity implements View.OnClickListener {
	
	private FragmentManager fragmentManager; // fragment管理器
	private PushFragment pushFragment; // 推送消息
	private Bundle fragmentArgs;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top_left);
		initTitleBar();	
			// Only on first creation, so no second PushFragment is added over the one restored
			// after recreation.
			if(savedInstanceState==null){
				fragmentManager=getSupportFragmentManager();
				initFragment();
				switchFragment("push", false);
			}
			fragmentArgs = new Bundle();
			
			setListeners();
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
		titleText.setText("消息推送设置");
	}
	
	public void initFragment(){
		pushFragment = PushFragment.newInstance(fragmentArgs);
	}
	
	/**
	 * 第一次初始化选择的fragment，必须加入到管理器
	 */
	private void switchFragment(String index, boolean isFromSelectButton){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = index;
		// Only false is passed here, so the fragment replaces the container contents without a
		// back-stack entry.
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
		// Only the exact tag "push" maps to the fragment; any other tag gives null.
		if ("push".equals(tag)) {
			return pushFragment;				
		} 
		return null;
	}

	
	@Override
	public void onClick(View v) {
		v.getId();
	} 
	
}
