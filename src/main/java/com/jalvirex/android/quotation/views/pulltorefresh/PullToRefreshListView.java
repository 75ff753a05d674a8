/*
 * Puts a plain ListView, made in code, inside PullToRefreshBase and tells the base when a pull may
 * start: down only when the list is at its top, up only when it is at its bottom. The two edge
 * tests are static, so other code can run them on any ListView.
 */
package com.jalvirex.android.quotation.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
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

    /**
     * Whether the list is empty or shows its first row whole at the top.
     */
    public static boolean isAtTop(ListView list) {
        // An empty list counts as being at both edges, so pulling still works before any data has
        // arrived.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // A first child with a negative top is partly scrolled off; a list with rows but no
        // laid-out children gives false.
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    /**
     * Whether the list is empty or shows its last row whole at the bottom.
     */
    public static boolean isAtBottom(ListView list) {
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        // Compares the last visible child, not the last adapter row, with the list's height;
        // together with the position check this means the final row is fully in view.
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == count - 1 && last != null && last.getBottom() <= list.getHeight();
    }
}
