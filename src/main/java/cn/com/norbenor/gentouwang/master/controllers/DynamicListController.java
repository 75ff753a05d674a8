/*
 * Listens for clicks on views of a dynamic list. register attaches this object as the click
 * listener, and onClick branches on the clicked view's id between the user area and the buy icon.
 */
package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.norbenor.gentouwang.master.R;

/**
 * 
 * Description:动态列表控制器
 */
public class DynamicListController extends com.android.thinkive.framework.compatible.ListenerControllerAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String logTag = getClass().getSimpleName() + "-lxp";
	private Activity activity;

	public DynamicListController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 注册监听器
	 * 
	 * @param viewId
	 *            : 绑定监听器的Id
	 * @param view
	 *            : 绑定监听器的View
	 */
	@Override
	public void register(int viewId, View view) {

		// Only ON_CLICK attaches the listener; any other id leaves the view without a listener
		// from this controller.
		switch (viewId) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		}
	}

	/**
	 * 注册监听器--有参数 Bundle(导入用户信息)
	 * 
	 * @param viewId
	 *            : 绑定监听器的Id
	 * @param view
	 *            : 绑定监听器的View
	 */
	public void register(int viewId, View view, Bundle bundle) {

		switch (viewId) {
		case ON_CLICK:
		 
			 view.setOnClickListener(this);
			 
			break;
		}
	}

	@Override
	public void onClick(View view) {

		// Ids other than the two checked below fall through with no effect.
		int id = view.getId();
		if (id == R.id.dynamic_item_user) {
			
			//TODO 主页 ：
			
		} else if (id == R.id.dynamic_user_info_with_buy_icon) {

			
			//TODO  购买 
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
