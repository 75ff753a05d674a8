/*
 * Puts a plain ListView inside the info pull-to-refresh frame. It uses the static helpers of the
 * quotation PullToRefreshListView to decide when a pull may start, so both list types judge top
 * and bottom the same way.
 */
package com.jalvirex.android.quotation.info.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import static com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView.isAtBottom;
import static com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView.isAtTop;

/**
 * Pull-to-refresh around a ListView, with the info module's listener type. It pulls as {@link
 * com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshListView} does.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes are not passed on, so XML attributes set on this view do not reach the
        // inner ListView.
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isAtBottom(getRefreshableView());
    }
}
