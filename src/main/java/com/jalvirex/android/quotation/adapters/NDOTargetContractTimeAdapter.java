/*
 * Adapts the entries of an option underlying's expiry months, each a container with a label and
 * three separator lines. The list starts empty and is replaced through setmDataList, which never
 * leaves it null. The base class recycles the views and hands each one to the owner's listener
 * together with its holder.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;

import java.util.ArrayList;

/**
 * Expiry months of an option underlying. The row content is filled by the owner through OnGetViewListener.
 */
public class NDOTargetContractTimeAdapter extends HolderListAdapter<NDOTargetContractTimeAdapter.ViewHolder> {

    /**
     * When this is null, entries are not filled, and a recycled entry keeps the look of the one it
     * showed before.
     */
    private OnGetViewListener mOnGetViewListener;

    public NDOTargetContractTimeAdapter(Context context) {
        super(context, R.layout.item_ndo_target_contract_time);
    }

    /**
     * Null becomes a fresh empty list, so getCount never fails; no redraw is requested, so the
     * caller must call notifyDataSetChanged.
     */
    public void setmDataList(ArrayList dataList) {
        this.mDataList = dataList == null ? new ArrayList() : dataList;
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    /**
     * Runs only for a newly inflated entry; the base class stores the holder as the entry's tag.
     */
    @Override
    protected ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.timeLl = (LinearLayout) convertView.findViewById(R.id.item_ndo_target_contract_time_timeLl);
        holder.time = (TextView) convertView.findViewById(R.id.item_ndo_target_contract_time_time);
        // The three lines are looked up as plain Views, so the owner can show or hide each
        // separator, for example to mark the selected month.
        holder.leftLine = convertView.findViewById(R.id.item_ndo_target_contract_time_leftLine);
        holder.rightLine = convertView.findViewById(R.id.item_ndo_target_contract_time_rightLine);
        holder.bottomLine = convertView.findViewById(R.id.item_ndo_target_contract_time_bottomLine);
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

    public static class ViewHolder {
        public LinearLayout timeLl;
        public TextView time;
        public View leftLine;
        public View rightLine;
        public View bottomLine;
    }

    /**
     * Set by the owner to write a month's label and line state into an entry.
     */
    public interface OnGetViewListener {
        void onGetView(Object item, int position, ViewHolder holder);
    }
}
