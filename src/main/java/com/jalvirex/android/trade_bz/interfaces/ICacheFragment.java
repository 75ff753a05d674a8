/*
 * Callback that lets a cache manager make a fragment build its views.
 */
package com.jalvirex.android.trade_bz.interfaces;

import android.content.Context;

public interface ICacheFragment {
	
	public void loadViews(Context context);
	
}
