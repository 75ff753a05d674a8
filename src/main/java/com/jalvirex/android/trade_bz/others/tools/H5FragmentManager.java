/*
 * Lazily created singleton holding one TradeWebFragment, which is created together with the
 * instance on the first getInstance call.
 */
package com.jalvirex.android.trade_bz.others.tools;

import com.jalvirex.android.trade_bz.ui.fragments.TradeWebFragment;

public class H5FragmentManager {
	
	private static H5FragmentManager sInstance;
	
	private TradeWebFragment mTradeWebFragment;
	
	private H5FragmentManager() {
		mTradeWebFragment = new TradeWebFragment();
	}
	
	public static synchronized H5FragmentManager getInstance() {
		if (sInstance == null) {
			sInstance = new H5FragmentManager();
		}
		return sInstance;
	}
	
	public void prestrainH5Fragment() {
		
	}
	
}
