/*
 * Builds its rows eagerly. setAdapter registers a DataSetObserver, and every change or
 * invalidation calls fillRows. fillRows drops all child views and asks the adapter for a new view
 * per row, placing a divider view between rows and a click listener on each. Row taps go to the
 * OnItemClickListener with the row view, the position and the current item.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list for use inside a ScrollView: it lays out every row of its adapter one under another
 * (so it never scrolls itself), with a one-pixel divider between rows, and reports row taps.
 */
public class ListInScrollView extends LinearLayout {

    private BaseAdapter mAdapter;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Opaque ARGB colour used for every divider view; setDividerColor rebuilds the rows to apply a
     * new one.
     */
    private int mDividerColor = 0xffe5e5e5;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public ListInScrollView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ListInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from still rebuilding this view when it
        // changes.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRows();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        fillRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillRows() {
        // Every rebuild starts empty, so rows and dividers never pile up.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count;
        try {
            count = mAdapter.getCount();
        } catch (NullPointerException e) {
            // an adapter whose list is handed over later has no rows yet
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            // Dividers go only between rows: 3 items give row, divider, row, divider, row, five
            // children in all.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(mDividerColor);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            // A null convertView asks the adapter for a fresh row view on every rebuild.
            View row = mAdapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item is read when the tap happens, so it is whatever the adapter
                        // holds at that position then.
                        mOnItemClickListener.onItemClick(v, position, mAdapter.getItem(position));
                    }
                }
            });
            addView(row);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View parent, int position, Object item);
    }
}
