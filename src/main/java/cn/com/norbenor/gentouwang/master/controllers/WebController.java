package cn.com.norbenor.gentouwang.master.controllers;

import android.app.Activity;
import android.view.View;

import cn.com.norbenor.gentouwang.master.R;

/**
 * Description: 网页页面控制器
 */
public class WebController extends BasicFragmentController implements View.OnClickListener{
	protected Activity activity;

	public WebController(Activity activity) {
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
		// Only id 7974913 is bound; unRegister clears the same id so clicks stop reaching this
		// controller.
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
	public void onClick(View v) {
		int id = v.getId();
		// The back text finishes the hosting activity; any other clicked id is ignored.
		if (id == R.id.tv_back) {
			activity.finish();
		}
	}

}
