/*
 * Adapts grid cells with a container and four text views. The base class inflates and recycles the
 * cells, and each bound cell is handed to the owner's listener together with its holder.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Cells of an index grid: name, price, change and change percent. The row content is filled by the owner through OnGetViewListener.
 */
public class GridList1Adapter extends HolderListAdapter<GridList1Adapter.ViewHolder> {

    /**
     * When this is null, cells are not filled, and a recycled cell keeps the content of the cell
     * it showed before.
     */
    private OnGetViewListener mOnGetViewListener;

    /**
     * Keeps the caller's list reference, so the caller changes that list and then calls
     * notifyDataSetChanged.
     */
    public GridList1Adapter(Context context, ArrayList dataList) {
        super(context, R.layout.item_grid_list_1);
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
        holder.lin1 = (LinearLayout) convertView.findViewById(R.id.item_grid_list_1_lin1);
        holder.col1 = (TextView) convertView.findViewById(R.id.item_grid_list_1_col1);
        holder.col2 = (TextView) convertView.findViewById(R.id.item_grid_list_1_col2);
        holder.col3_1 = (TextView) convertView.findViewById(R.id.item_grid_list_1_col3_1);
        holder.col3_2 = (TextView) convertView.findViewById(R.id.item_grid_list_1_col3_2);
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
     * lin1 is the cell's container, so the owner can style the whole cell as well as its texts.
     */
    public static class ViewHolder {
        public LinearLayout lin1;
        public TextView col1;
        public TextView col2;
        public TextView col3_1;
        public TextView col3_2;
    }

    /**
     * Set by the owner to write an item's values into a cell's views.
     */
    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
