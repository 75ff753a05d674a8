/*
 * Adapts grid cells of five text views. The base class inflates and recycles the cells, and each
 * bound cell is handed to the owner's listener together with its holder.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Cells of a sector grid: name, change percent, leading stock and its change. The row content is filled by the owner through OnGetViewListener.
 */
public class GridList2Adapter extends HolderListAdapter<GridList2Adapter.ViewHolder> {

    /**
     * When this is null, cells are not filled, and a recycled cell keeps the text of the cell it
     * showed before.
     */
    private OnGetViewListener mOnGetViewListener;

    /**
     * Keeps the caller's list reference, so the caller changes that list and then calls
     * notifyDataSetChanged.
     */
    public GridList2Adapter(Context context, ArrayList dataList) {
        super(context, R.layout.item_grid_list_2);
        this.mDataList = dataList;
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    /**
     * Runs only for a newly inflated cell; the base class stores the holder as the cell's tag.
     */
    @Override
    protected ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.col1 = (TextView) convertView.findViewById(R.id.item_grid_list_2_col1);
        holder.col2 = (TextView) convertView.findViewById(R.id.item_grid_list_2_col2);
        holder.col3 = (TextView) convertView.findViewById(R.id.item_grid_list_2_col3);
        holder.col4_1 = (TextView) convertView.findViewById(R.id.item_grid_list_2_col4_1);
        holder.col4_2 = (TextView) convertView.findViewById(R.id.item_grid_list_2_col4_2);
        return holder;
    }

    /**
     * The convertView argument is not passed on; the owner works only through the holder.
     */
    @Override
    protected void onGetView(Object item, int position, ViewHolder holder, View convertView) {
        if (mOnGetViewListener != null) {
            mOnGetViewListener.onGetView(item, position, holder);
        }
    }

    /**
     * col4_1 and col4_2 are the two parts of the fourth cell area.
     */
    public static class ViewHolder {
        public TextView col1;
        public TextView col2;
        public TextView col3;
        public TextView col4_1;
        public TextView col4_2;
    }

    /**
     * Set by the owner to write an item's values into a cell's views.
     */
    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
