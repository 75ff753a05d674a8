/*
 * Shows the ask-a-question screen, whose three rows send their clicks to a PutAskController. The
 * controller is built with this activity before the layout is set. initViews then finds each row
 * by id and registers it for ON_CLICK, so the controller decides what each tap does. Umeng
 * receives a page start in onResume and a page end in onPause under the same page name.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.controller.PutAskController;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 提问界面
 *
 */
public class PutQuestionActivity extends NorbenorBaseActivity{
	private PutAskController askController;
	private TitleBar titleBar;
	private TextView titleText;// 标题文字
	private LinearLayout titleLayout;// 标题
	
	RelativeLayout allLayout,attentionLayout,recommendLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initViews, which registers each row with it.
		askController = new PutAskController(this);
		setContentView(R.layout.activity_me_question);
		// Must follow setContentView, because findViewById cannot find the rows until the layout
		// is set.
		initViews();
		initTitleBar();	
		setListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Question_Page"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Question_Page"); 
	}
	
	
	/**
	 * 初始化标题栏titlebar
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("提问");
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
		allLayout = (RelativeLayout) findViewById(R.id.rl_all);
		// Each row is registered for clicks right after it is found, so every row found by id goes
		// to the controller.
		askController.register(ListenerControllerAdapter.ON_CLICK, allLayout);
		attentionLayout = (RelativeLayout) findViewById(R.id.rl_attention);
		askController.register(ListenerControllerAdapter.ON_CLICK, attentionLayout);
		recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);
		askController.register(ListenerControllerAdapter.ON_CLICK, recommendLayout);
	}
	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}
	
}
