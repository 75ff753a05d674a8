/*
 * Shows a two-column table. The first column holds labels taken from a string-array resource, and
 * the second holds values from the caller. setColsData loads both and then deletes every row whose
 * value is empty, removing the label at the same index so the two lists stay aligned. The row
 * count follows the value list.
 */
package com.jalvirex.android.quotation.info.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.info.R;

import java.util.ArrayList;
import java.util.Collections;

public class FinanceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<String> mColList_1,mColList_2;

    public FinanceListAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mColList_1 = new ArrayList<String>();
        mColList_2 = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // The count comes from the value list. getView indexes both lists by the same position, so
        // the label list must be at least as long.
        return mColList_2.size();
    }

    @Override
    public Object getItem(int position) {
        return mColList_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_finance_table_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCol1 = (TextView) convertView.findViewById(R.id.tv_finance_table_col1);
            viewHolder.tvCol2 = (TextView) convertView.findViewById(R.id.tv_finance_table_col2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FinanceListAdapter.ViewHolder) convertView.getTag();
        }

        String col_1 = mColList_1.get(position);
        String col_2 = mColList_2.get(position);
        viewHolder.tvCol1.setText(col_1);
        viewHolder.tvCol2.setText(col_2);
        return convertView;
    }

    public void setColsData(int res_id,ArrayList<String> columnArrayList){
        if(mColList_1.size()!=0){
            mColList_1.clear();
        }
        // Replaces the labels with the resource array, in resource order.
        Collections.addAll(mColList_1, mContext.getResources().getStringArray(res_id));
        // The caller's list is kept by reference, so clearData removes entries from that same
        // list.
        mColList_2 = columnArrayList;

        clearData();
    }


    /**
     * 移除第二列中值为空字符串的行，两列同步删除
     */
    private void clearData() {
        // After a removal, i is stepped back so the element that shifted into index i is checked
        // too. For example, values ["1","","","2"] lose indices 1 and 2 and become ["1","2"], and
        // the labels at those positions are dropped with them.
        for(int i=0;i<mColList_2.size();i++){
            if(mColList_2.get(i).equals("")){
                mColList_2.remove(i);
                mColList_1.remove(i);
                i--;
            }
        }
    }

    class ViewHolder {
        TextView tvCol1,tvCol2;
    }

}
