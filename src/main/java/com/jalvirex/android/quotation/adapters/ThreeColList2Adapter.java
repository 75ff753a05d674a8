/*
 * Binds watch-list rows. createHolder looks up the icon, the name-and-code layout and four text
 * views once per row view. onGetView forwards the item, the position, the holder and the row view
 * itself to the owner's listener. No row content is set here, so the listener alone decides what
 * each column shows. The list passed to the constructor is kept as the same instance the owner
 * later fills.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Rows of the watch-list module: market icon, name and code, price, and the switchable value column. The row content is filled by the owner through OnGetViewListener.
 */
public class ThreeColList2Adapter extends HolderListAdapter<ThreeColList2Adapter.ViewHolder> {

    private OnGetViewListener mOnGetViewListener;

    public ThreeColList2Adapter(Context context, ArrayList dataList) {
        super(context, R.layout.item_three_col_list_2);
        this.mDataList = dataList;
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.coll1 = (ImageView) convertView.findViewById(R.id.item_three_col_list_2_coll1);
        holder.mLinearLayoutStock = (LinearLayout) convertView.findViewById(R.id.item_three_col_list_2_mLinearLayoutStock);
        holder.col2_1 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col2_1);
        holder.col2_2 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col2_2);
        holder.col3 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col3);
        holder.col4 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col4);
        return holder;
    }

    @Override
    protected void onGetView(Object item, int position, ViewHolder holder, View convertView) {
        // Without a listener nothing is bound, so reused row views keep their previous contents.
        if (mOnGetViewListener != null) {
            mOnGetViewListener.onGetView(item, position, holder, convertView);
        }
    }

    public static class ViewHolder {
        public ImageView coll1;
        public LinearLayout mLinearLayoutStock;
        public TextView col2_1;
        public TextView col2_2;
        public TextView col3;
        public TextView col4;
    }

    /**
     * Unlike the three-column list 1 listener, this one also receives the row view, so the owner
     * can change the whole row and not only the holder's views.
     */
    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder, View convertView);
    }
}
