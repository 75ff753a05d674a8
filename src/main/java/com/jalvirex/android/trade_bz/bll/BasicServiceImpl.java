/*
 * Abstract lifecycle hooks, onResume and onStop, that screen service classes implement.
 */
package com.jalvirex.android.trade_bz.bll;

public abstract class BasicServiceImpl {
	public abstract void onResume();
	public abstract void onStop();
	
}
