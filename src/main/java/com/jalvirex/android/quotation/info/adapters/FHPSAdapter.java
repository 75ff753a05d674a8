/*
 * Binds a list of FHPSBean rows to the three text columns of the fhps_item layout, reusing
 * inflated rows through a view holder kept in each row's tag. The list given to the constructor is
 * stored as is, so the row count and contents follow that list.
 */
package com.jalvirex.android.quotation.info.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.info.beans.FHPSBean;

import java.util.ArrayList;

/**
 * 分红配股Adapter
 *
 */
public class FHPSAdapter extends BaseAdapter {

    /**
     * inflater
     */
    private LayoutInflater mInflater;
    /**
     * itemView
     */
    private ViewHolder mItemView;

    /**
     * Backing rows. Must be non-null, because getCount reads its size directly.
     */
    private ArrayList<FHPSBean> tenList;

    public FHPSAdapter(Activity context, ArrayList<FHPSBean> hpsList) {
        mInflater = LayoutInflater.from(context);
        this.tenList = hpsList;
    }

    @Override
    public int getCount() {
        return tenList.size();
    }

    @Override
    public Object getItem(int position) {
        return tenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Its holder is saved in the tag
        // so reused rows skip the findViewById lookups.
        if (convertView == null) {
            mItemView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fhps_item, null);
            mItemView.ndTv = (TextView) convertView.findViewById(R.id.tv_nd);
            mItemView.faTv = (TextView) convertView.findViewById(R.id.tv_fa);
            mItemView.cqrTv = (TextView) convertView.findViewById(R.id.tv_cqr);
            convertView.setTag(mItemView);
        } else {
            mItemView = (ViewHolder) convertView.getTag();
        }
        // Each call rebinds all three fields, so a recycled row never shows stale text.
        FHPSBean hpsBean = tenList.get(position);
        mItemView.ndTv.setText(hpsBean.getNd());
        mItemView.faTv.setText(hpsBean.getFa());
        mItemView.cqrTv.setText(hpsBean.getCqr());

        return convertView;
    }

    /**
     * 持有类
     *
     */
    public final class ViewHolder
    {
        public TextView ndTv;
        public TextView faTv;
        public TextView cqrTv;
    }

}
