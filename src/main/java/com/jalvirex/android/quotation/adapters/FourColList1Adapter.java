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
 * Rows of a four-column list module: name and code, then three values. The row content is filled by the owner through OnGetViewListener.
 */
public class FourColList1Adapter extends BaseAdapter {

    private Context mContext;

    private ArrayList mDataList = new ArrayList();

    private OnGetViewListener mOnGetViewListener;

    public FourColList1Adapter(Context context, ArrayList dataList) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_four_col_list_1, parent, false);
            holder = new ViewHolder();
            holder.col1_1 = (TextView) convertView.findViewById(R.id.item_four_col_list_1_col1_1);
            holder.col1_2 = (TextView) convertView.findViewById(R.id.item_four_col_list_1_col1_2);
            holder.col2 = (TextView) convertView.findViewById(R.id.item_four_col_list_1_col2);
            holder.col3 = (TextView) convertView.findViewById(R.id.item_four_col_list_1_col3);
            holder.col4 = (TextView) convertView.findViewById(R.id.item_four_col_list_1_col4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        if (mOnGetViewListener != null) {
            mOnGetViewListener.onGetView(item, position, holder);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView col1_1;
        public TextView col1_2;
        public TextView col2;
        public TextView col3;
        public TextView col4;
    }

    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
