/*
 * Shows a list of ShareHolderBean rows by setting three text views from each bean's name,
 * proportion and change. The list passed in is kept as is, and a null list gives zero rows.
 */
package com.jalvirex.android.quotation.info.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.android.quotation.info.R;
import com.jalvirex.aqf.info.beans.ShareHolderBean;

import java.util.List;

/**
 * Rows of the top-ten shareholders: name, share of the total and change.
 */
public class ShareHolderAdapter extends BaseAdapter {

    private Context mContext;

    private List<ShareHolderBean> mDataList;

    public ShareHolderAdapter(Context context, List<ShareHolderBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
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
        if (convertView == null) {
            // Inflated against the parent without attaching to it, so the parent's layout
            // parameters apply while the list view does the adding.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_holder, parent, false);
        }
        // The three text views are looked up by id on every call, for new and reused row views
        // alike.
        ShareHolderBean bean = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.item_share_holder_name)).setText(bean.getNameOfShareholder());
        ((TextView) convertView.findViewById(R.id.item_share_holder_ratio)).setText(bean.getProportionOfShareholders());
        ((TextView) convertView.findViewById(R.id.item_share_holder_change)).setText(bean.getChange());
        return convertView;
    }
}
