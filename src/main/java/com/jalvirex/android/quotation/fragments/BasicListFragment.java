/*
 * Abstract base for list-page fragments. On attach it keeps the host, cast to TKFragmentActivity,
 * and the instance that ListFragment.getInstance() returns. registerListener wires a controller to
 * a message code, the framework scheduler and that host.
 */
package com.jalvirex.android.quotation.fragments;

import android.app.Activity;
import android.view.View;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.controllers.BasicFragmentController;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;

public abstract class BasicListFragment extends TKFragment implements IBasicFragment {

	public TKFragmentActivity mActivity = null;
	public ListFragment mListFragment;

	@Override
	@Deprecated
	protected void findViews() {

	}

	/**
	 * Call this only after onAttach, because mActivity becomes the controller's context and is
	 * null until the fragment is attached.
	 */
	public void registerListener(int msgCode, IModule module, BasicFragmentController basicFragmentController) {
		basicFragmentController.setTaskScheduler(ThinkiveInitializer.getInstance().getScheduler());
		basicFragmentController.register(msgCode, module);
		basicFragmentController.setContext(mActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host is not a TKFragmentActivity.
		mActivity = (TKFragmentActivity) activity;
		mListFragment = ListFragment.getInstance();
	}

	protected abstract void findViews(View view);

	public abstract String getName();
	
	protected abstract void initModule();

	
}
