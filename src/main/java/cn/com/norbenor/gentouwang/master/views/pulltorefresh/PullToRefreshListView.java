/*
 * Supplies a plain ListView as the pullable child and judges readiness from the positions of the
 * list's first and last visible children.
 */
package cn.com.norbenor.gentouwang.master.views.pulltorefresh;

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
        ListView listView = new ListView(context);
        // Gives the list the standard android.R.id.list id.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        View first = lv.getChildAt(0);
        // Ready at the top when the list is empty, or when position 0 is shown and its view is not
        // scrolled above the top padding.
        return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int last = lv.getChildCount() - 1;
        // Ready at the end when the list is empty, or when the last item is shown and its view's
        // bottom sits within the bottom padding edge.
        return lv.getCount() == 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1
                && last >= 0 && lv.getChildAt(last).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }
}
