/*
 * Binds rows of a list whose layout has four text views. createHolder looks each view up once per
 * row view and keeps it in a ViewHolder. onGetView then hands the item, its position and that
 * holder to the owner's listener, which sets all the text. The data list passed in is kept as the
 * same instance, so the owner refreshes rows by changing that list and notifying the adapter.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Rows of a three-column list module: name and code, then two values. The row content is filled by the owner through OnGetViewListener.
 */
public class ThreeColList1Adapter extends HolderListAdapter<ThreeColList1Adapter.ViewHolder> {

    private OnGetViewListener mOnGetViewListener;

    public ThreeColList1Adapter(Context context, ArrayList dataList) {
        super(context, R.layout.item_three_col_list_1);
        this.mDataList = dataList;
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.col1_1 = (TextView) convertView.findViewById(R.id.item_three_col_list_1_col1_1);
        holder.col1_2 = (TextView) convertView.findViewById(R.id.item_three_col_list_1_col1_2);
        holder.col2 = (TextView) convertView.findViewById(R.id.item_three_col_list_1_col2);
        holder.col3 = (TextView) convertView.findViewById(R.id.item_three_col_list_1_col3);
        return holder;
    }

    @Override
    protected void onGetView(Object item, int position, ViewHolder holder, View convertView) {
        // With no listener set, the row keeps whatever the layout or an earlier bind left in its
        // views.
        if (mOnGetViewListener != null) {
            mOnGetViewListener.onGetView(item, position, holder);
        }
    }

    public static class ViewHolder {
        public TextView col1_1;
        public TextView col1_2;
        public TextView col2;
        public TextView col3;
    }

    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
