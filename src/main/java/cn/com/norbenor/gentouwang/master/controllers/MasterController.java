/*
 * Click controller for the master-list screen. register with id 7974913 attaches it to a view, and
 * unRegister with the same id detaches it. onClick either logs an event to both counters and opens
 * search, or closes the screen, using the Activity given at construction.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;

import com.android.thinkive.framework.CoreApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 	找高手 -高手列表Fragment -控制器
 */
public class MasterController extends BasicFragmentController implements View.OnClickListener{
	protected Activity activity;

	public MasterController(Activity activity) {
		this.activity =activity;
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
		// Only 7974913 is handled, so register and unRegister must be given the same id for the
		// listener to be removed.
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
		
		switch (viewId) {
		case 7974913: 
			view.setOnClickListener(null);
			break;
		}
	}

	

	/**
	 * 	类似广播的控件监听事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.iv_search){
			MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_dh_shousuo");
			StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_dh_shousuo");
			Intent intent = new Intent("cn.com.norbenor.action.search");
			activity.startActivity(intent);
		}else if(id == R.id.iv_left){
			// The held activity is finished first; if the clicked view's context is an Activity,
			// that one is also finished and the push_left_in/push_right_out transition is applied.
			activity.finish();
			if(view.getContext() instanceof Activity){
				Activity context = (Activity) view.getContext();
		 		context.finish();
				context.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		 	}
		}
	}

}
