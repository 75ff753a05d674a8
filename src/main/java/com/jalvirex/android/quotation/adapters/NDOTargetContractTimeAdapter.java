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
 * Expiry months of an option underlying. The row content is filled by the owner through OnGetViewListener.
 */
public class NDOTargetContractTimeAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList mDataList = new ArrayList();

    private OnGetViewListener mOnGetViewListener;

    public NDOTargetContractTimeAdapter(Context context) {
        this.mContext = context;
        
    }

    public void setmDataList(ArrayList dataList) {
        this.mDataList = dataList == null ? new ArrayList() : dataList;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ndo_target_contract_time, parent, false);
            holder = new ViewHolder();
            holder.timeLl = (LinearLayout) convertView.findViewById(R.id.item_ndo_target_contract_time_timeLl);
            holder.time = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_time_time);
            holder.leftLine = (View) convertView.findViewById(R.id.item_ndo_target_contract_time_leftLine);
            holder.rightLine = (View) convertView.findViewById(R.id.item_ndo_target_contract_time_rightLine);
            holder.bottomLine = (View) convertView.findViewById(R.id.item_ndo_target_contract_time_bottomLine);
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
        public LinearLayout timeLl;
        public TextView time;
        public View leftLine;
        public View rightLine;
        public View bottomLine;
    }

    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
