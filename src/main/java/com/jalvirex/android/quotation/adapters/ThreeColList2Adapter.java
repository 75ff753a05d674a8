package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Rows of the watch-list module: market icon, name and code, price, and the switchable value column. The row content is filled by the owner through OnGetViewListener.
 */
public class ThreeColList2Adapter extends BaseAdapter {

    private Context mContext;

    private ArrayList mDataList = new ArrayList();

    private OnGetViewListener mOnGetViewListener;

    public ThreeColList2Adapter(Context context, ArrayList dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_three_col_list_2, parent, false);
            holder = new ViewHolder();
            holder.coll1 = (ImageView) convertView.findViewById(R.id.item_three_col_list_2_coll1);
            holder.mLinearLayoutStock = (LinearLayout) convertView.findViewById(R.id.item_three_col_list_2_mLinearLayoutStock);
            holder.col2_1 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col2_1);
            holder.col2_2 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col2_2);
            holder.col3 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col3);
            holder.col4 = (TextView) convertView.findViewById(R.id.item_three_col_list_2_col4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        if (mOnGetViewListener != null) {
            mOnGetViewListener.onGetView(item, position, holder, convertView);
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView coll1;
        public LinearLayout mLinearLayoutStock;
        public TextView col2_1;
        public TextView col2_2;
        public TextView col3;
        public TextView col4;
    }

    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder, View convertView);
    }
}
