/*
 * Adds only constructors, so every edge test, touch rule and refresh callback is inherited
 * unchanged from PullToRefreshListView and PullToRefreshBase.
 */
package com.jalvirex.android.quotation.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a ListView that sits in a scrolling page; the header can be hidden.
 * Works as {@link PullToRefreshListView}.
 */
public class PullToRefreshScrollListView extends PullToRefreshListView {

    public PullToRefreshScrollListView(Context context) {
        super(context);
    }

    public PullToRefreshScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
