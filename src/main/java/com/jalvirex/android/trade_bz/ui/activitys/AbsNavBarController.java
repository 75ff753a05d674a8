/*
 * Routes nav-bar clicks to an AbsNavBarActivity: register attaches this object as click listener,
 * and onClick maps the pressed view's id to the activity's back, logout-button or right-image
 * handler.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;

class AbsNavBarController extends ListenerControllerAdapter implements View.OnClickListener {
	private AbsNavBarActivity mActivity = null;
	
	public AbsNavBarController(AbsNavBarActivity activity){
		super();
		
		mActivity = activity;
	}

	@Override
	public void register(int eventID, View view) {
		// Only ON_CLICK is wired; any other event id is ignored, so the view gets no listener.
		switch (eventID) {
			case ON_CLICK:
				view.setOnClickListener(this);
				break;

			default:
				break;
		}		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click on a view whose id matches none of the three does nothing.
		if(id== R.id.btn_back){
			mActivity.onBackEvent();
		}else if(id== R.id.btn_logout){
			mActivity.onLogouBtEvent();
		}else if(id== R.id.im_right){
			mActivity.onLogouImEvent();
		}
	}
}
