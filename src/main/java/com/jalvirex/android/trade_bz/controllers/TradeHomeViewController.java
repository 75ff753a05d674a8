/*
 * Passes clicks on the trade home views straight to TradeHomeFragment. It extends
 * ListenerControllerAdapter rather than BaseController, and register binds only views given the
 * ON_CLICK command.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.ui.fragments.TradeHomeFragment;

public class TradeHomeViewController extends ListenerControllerAdapter implements View.OnClickListener {

	private TradeHomeFragment mFragment;

	public TradeHomeViewController(TradeHomeFragment mFragment) {
		this.mFragment = mFragment;
	}

	@Override
	public void register(int cmd, View view) {
		switch (cmd) {
			case ON_CLICK:
				view.setOnClickListener(this);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing is filtered here, so every registered view reaches the fragment's onClick.
		mFragment.onClick(v);
	}
}
