/*
 * Lazily created singleton that builds the views of cached fragments before they are used.
 */
package com.jalvirex.android.trade_bz.others.tools;

import android.content.Context;

import com.jalvirex.android.trade_bz.interfaces.ICacheFragment;
import com.jalvirex.android.trade_bz.ui.fragments.TradeWebFragment;

import java.util.ArrayList;

public class FragmentCacheManager {
	
	private static FragmentCacheManager sInstance;
	
	private Context mContext;
	private ArrayList<ICacheFragment> mICacheFragments;
	public static TradeWebFragment sTradeWebFragment = new TradeWebFragment();
	
	/**
	 * Only the context from the first getInstance call is kept; contexts passed in later calls are
	 * ignored.
	 */
	private FragmentCacheManager(Context context) {
		mContext = context;
		mICacheFragments = new ArrayList<ICacheFragment>();
	}
	
	public static synchronized FragmentCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FragmentCacheManager(context);
		}
		return sInstance;
	}

	public void initTradeWebFragmentData() {
		sTradeWebFragment = new TradeWebFragment();
	}
	
	/**
	 * Each call creates a fresh TradeWebFragment, appends it to the list and then loads views for
	 * every listed fragment, so a second call loads the earlier fragment again as well.
	 */
	public void initAllCacheFragment() {
		initTradeWebFragmentData();
		
		mICacheFragments.add(sTradeWebFragment);
		
		for (ICacheFragment iCacheFragment : mICacheFragments) {
			iCacheFragment.loadViews(mContext);
		}
	}
	
}
