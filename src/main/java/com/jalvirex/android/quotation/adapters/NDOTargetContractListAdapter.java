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
 * Option contracts of an underlying for one expiry month. The row content is filled by the owner through OnGetViewListener.
 */
public class NDOTargetContractListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList mDataList = new ArrayList();

    private OnGetViewListener mOnGetViewListener;

    public NDOTargetContractListAdapter(Context context) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ndo_target_contract_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_name);
            holder.code = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_code);
            holder.currentPrice = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_currentPrice);
            holder.changeAmount = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_changeAmount);
            holder.changeRatio = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_changeRatio);
            holder.executePrice = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_executePrice);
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
        public TextView name;
        public TextView code;
        public TextView currentPrice;
        public TextView changeAmount;
        public TextView changeRatio;
        public TextView executePrice;
    }

    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
