/*
 * Wraps a ListView in a white PopupWindow shown below an anchor. Callers set an adapter and size
 * the window with getListViewHeight, which measures every row off-screen. They then call
 * showPopwindow, which either shows the window or moves and resizes the one already showing.
 */
package com.jalvirex.android.trade_bz.ui.views.popupwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvirex.android.trade_bz.R;

/**
 * 在锚点控件下方弹出的列表，点击一项交给构造时传入的监听器。
 */
public class PopupWindowInListView extends PopupWindow {

    private final Context mContext;
    private final ListView mListView;

    public PopupWindowInListView(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setId(R.id.lv_pop);
        mListView.setBackgroundColor(0xffffffff);
        mListView.setOnItemClickListener(listener);
        setContentView(mListView);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // With a background set, touches outside the popup dismiss it; because the popup is not
        // focusable, the window underneath keeps focus and keyboard input.
        setOutsideTouchable(true);
        setFocusable(false);
    }

    public void setListAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * 列表全部展开所需的高度（像素），不超过屏幕高度的一半
     */
    public int getListViewHeight(ListAdapter adapter) {
        // Half the screen height is converted to dp and truncated, then converted back, so at
        // 1920px and density 3 the cap is 320dp, which is 960px.
        return getListViewHeight(adapter, (int) (mContext.getResources().getDisplayMetrics().heightPixels
                / 2 / mContext.getResources().getDisplayMetrics().density));
    }

    /**
     * 列表全部展开所需的高度（像素），不超过 maxDp
     */
    public int getListViewHeight(ListAdapter adapter, int maxDp) {
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Every row is inflated fresh, with no recycled view, and measured unconstrained; the
        // divider height is added after each row, including the last.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, mListView);
            item.measure(widthSpec, widthSpec);
            height += item.getMeasuredHeight() + mListView.getDividerHeight();
        }
        int max = (int) (maxDp * mContext.getResources().getDisplayMetrics().density);
        // An empty adapter yields 1px rather than 0; e.g. ten 96px rows with 2px dividers give
        // 980px, which is cut to a 960px cap.
        return Math.max(Math.min(height, max), 1);
    }

    public void showPopwindow(View anchor, int width, int height, int xoff, int yoff) {
        setWidth(width);
        setHeight(height);
        // A window that is already showing is updated in place with the new offsets and size
        // rather than shown a second time.
        if (isShowing()) {
            update(anchor, xoff, yoff, width, height);
        } else {
            showAsDropDown(anchor, xoff, yoff);
        }
    }
}
