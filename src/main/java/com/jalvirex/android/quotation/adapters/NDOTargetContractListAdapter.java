/*
 * Adapts rows of six text views for an underlying's option contracts. The list starts empty and is
 * replaced through setmDataList, which never leaves it null. The base class inflates and recycles
 * the rows, and each bound row is handed to the owner's listener together with its holder.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Option contracts of an underlying for one expiry month. The row content is filled by the owner through OnGetViewListener.
 */
public class NDOTargetContractListAdapter extends HolderListAdapter<NDOTargetContractListAdapter.ViewHolder> {

    /**
     * When this is null, rows are not filled, and a recycled row keeps the text of the row it
     * showed before.
     */
    private OnGetViewListener mOnGetViewListener;

    /**
     * Takes no list, so the adapter shows no rows until setmDataList is called.
     */
    public NDOTargetContractListAdapter(Context context) {
        super(context, R.layout.item_ndo_target_contract_list);
    }

    /**
     * Null becomes a fresh empty list, so getCount never fails; the reference is kept and no
     * redraw is requested, so the caller must call notifyDataSetChanged.
     */
    public void setmDataList(ArrayList dataList) {
        this.mDataList = dataList == null ? new ArrayList() : dataList;
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    /**
     * Runs only for a newly inflated row; the base class stores the holder as the row's tag.
     */
    @Override
    protected ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_name);
        holder.code = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_code);
        holder.currentPrice = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_currentPrice);
        holder.changeAmount = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_changeAmount);
        holder.changeRatio = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_changeRatio);
        holder.executePrice = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_list_executePrice);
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
     * One text view for each contract field shown in the row.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView code;
        public TextView currentPrice;
        public TextView changeAmount;
        public TextView changeRatio;
        public TextView executePrice;
    }

    /**
     * Set by the owner to write a contract's values into a row's views.
     */
    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
