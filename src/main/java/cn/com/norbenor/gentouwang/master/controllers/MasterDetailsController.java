/*
 * Click controller for a master's details screen that holds the Activity and Bundle given at
 * construction. A tap on the earnings area opens a web page built from the launching intent's
 * extras, and the back button delegates to onBackPressed. The edit-data entry checks the login
 * state first.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * Description: 高手详情-能力指数
 */
public class MasterDetailsController extends BasicFragmentController implements View.OnClickListener{
	private String logTag = getClass().getSimpleName() + "-lxp";
	protected Activity activity;
	private Bundle bundle;
	public MasterDetailsController(Activity activity , Bundle bundle) {
		this.activity =activity;
		this.bundle = bundle;
	}

	/**
	 * 注册监听器
	 * @param viewId : 绑定监听器的Id
	 */
	@Override
	public void register(int viewId) {
		
	}

	/**
	 * 注册监听器
	 * @param viewId : 绑定监听器的Id
	 * @param view : 绑定监听器的View
	 */
	@Override
	public void register(int viewId, View view) {
		switch (viewId) {
		case 7974913: 
			view.setOnClickListener(this);
			break;
		}
	}
	
	/**
	 * 删除监听器
	 * @param viewId : 绑定监听器的Id
	 * @param view : 绑定监听器的View
	 */
	@Override
	public void unRegister(int viewId, View view) {
		
		// Besides detaching the listener, id 7974913 releases the held Activity and Bundle, so
		// onClick, which uses activity, must not run after this.
		switch (viewId) {
		case 7974913: 
			view.setOnClickListener(null);
			activity = null;
			bundle = null;
			break;
		}
	}

	

	/**
	 * 	类似广播的控件监听事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.rrt_earning){
			MobclickAgent.onEvent(activity, "count_click_master_details_power");
			StatsManager.getInstance().commitOnClickEventStats("count_click_master_details_power");
			Intent in = new Intent("cn.com.norbenor.action.WebActivity");
			// All extras of the launching intent are copied into the new intent, so keys such as
			// param and name carry over to the web page.
			Bundle extras = activity.getIntent().getExtras();
			in.putExtras(extras);
			in.putExtra("title", extras.getString("name"));
			// param defaults to an empty string, so without a param extra the path passed to
			// getShareUrl ends at "styleAnalysis.html?".
			in.putExtra("pageCode", StringHelper.getShareUrl("/m/norbenor/index.html#!/ios/styleAnalysis/styleAnalysis.html?" + extras.getString("param","")));
			in.putExtra("title", "能力分析");
			activity.startActivity(in);
		}else if(id == R.id.btn_back){//返回
			activity.onBackPressed();
		}else if(id == R.id.master_edit_data){
			MobclickAgent.onEvent(CoreApplication.getInstance(), "perfect_earn_set_me_count");
			StatsManager.getInstance().commitOnClickEventStats("perfect_earn_set_me_count");
			// A user who is not logged in is sent to UserInfo.StartActivity, so the my_data action
			// starts only for a logged-in user.
			if (!UserInfo.getUserInstance().isLogin()) {
				UserInfo.StartActivity(activity);
			} else {
				Intent intent = new Intent();
				intent.setAction("cn.com.norbenor.action.my_data");
				activity.startActivity(intent);
			}
		}
		
	}

}
