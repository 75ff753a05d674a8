/*
 * Wraps one row view and tags that view with itself so an adapter can recover the holder later. It
 * also caches findViewById results by id, so repeat lookups on the same row skip searching the
 * view tree.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存
 */
public class ViewHolder {
    private View mConvertView;
    private SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public View getComponentById(int id) {
        View view = mViews.get(id);
        // A null lookup is stored too, but it reads back as null, so a missing id is searched
        // again on every call.
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
