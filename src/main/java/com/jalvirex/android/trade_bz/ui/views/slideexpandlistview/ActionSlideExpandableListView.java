/*
 * Wraps the caller's adapter so that every row it produces has its expand area shown or hidden
 * according to the single mExpandedPosition. Each row also gets click listeners for its toggle
 * view and for the registered action views. A toggle click changes mExpandedPosition and rebinds
 * all visible rows, which collapses the previous row and expands the new one. Only the
 * three-argument setAdapter installs the wrapper; the inherited setAdapter gives a plain list.
 */
package com.jalvirex.android.trade_bz.ui.views.slideexpandlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可展开的列表：点击行内的 toggle 控件展开或收起该行的 expand 区域（同时只展开一行），
 * 展开区域里登记过的按钮点击时回调 OnActionClickListener。
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private OnActionClickListener mActionListener;
    /**
     * Ids looked up in each row; rows bound before setItemActionListener get no action listeners
     * until they are bound again.
     */
    private int[] mActionIds = new int[0];
    /**
     * Adapter position of the open row, or -1 for none; across data changes it stays with the
     * position, not with the item.
     */
    private int mExpandedPosition = -1;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemActionListener(OnActionClickListener listener, int... actionIds) {
        mActionListener = listener;
        mActionIds = actionIds;
    }

    public void setAdapter(ListAdapter adapter, int toggleId, int expandId) {
        // Replacing the adapter closes any open row.
        mExpandedPosition = -1;
        super.setAdapter(new WrapperAdapter(adapter, toggleId, expandId));
    }

    private class WrapperAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final int mToggleId;
        private final int mExpandId;

        WrapperAdapter(ListAdapter adapter, int toggleId, int expandId) {
            mAdapter = adapter;
            mToggleId = toggleId;
            mExpandId = expandId;
            // Forwards the wrapped adapter's change and invalidation notices so that the list
            // redraws when the caller's data changes.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so visibility and listeners are set on every bind, and each bind
            // captures its own final position.
            final View itemView = mAdapter.getView(position, convertView, parent);
            View toggle = itemView.findViewById(mToggleId);
            View expand = itemView.findViewById(mExpandId);
            if (expand != null) {
                // Non-expanded rows are hidden explicitly because a recycled view may still show a
                // previous row's expand area.
                expand.setVisibility(position == mExpandedPosition ? View.VISIBLE : View.GONE);
            }
            if (toggle != null) {
                toggle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // E.g. with row 2 open, tapping row 5's toggle sets 5 and the refresh
                        // hides row 2; tapping row 5 again sets -1.
                        mExpandedPosition = mExpandedPosition == position ? -1 : position;
                        notifyDataSetChanged();
                    }
                });
            }
            // Only views found in this row get a listener; ids that are not found are skipped.
            for (int id : mActionIds) {
                View action = itemView.findViewById(id);
                if (action != null) {
                    action.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks are dropped while no action listener is set.
                            if (mActionListener != null) {
                                mActionListener.onClick(itemView, v, position);
                            }
                        }
                    });
                }
            }
            return itemView;
        }
    }
}
