/*
 * Base list adapter that draws each bean of a list as a row inflated from one layout resource and
 * lets the subclass fill it in onFillComponentData. getView picks a holder, either recovered from
 * a reusable row or freshly inflated, passes it and the bean at that position to the subclass,
 * then returns the holder's root view. setListData swaps in a whole new list and asks the list to
 * redraw.
 */
package com.jalvirex.android.trade_bz.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易模块列表适配器基类：每行用 layoutRes 布局，由子类在 onFillComponentData 里填数据。
 * 默认每行新建视图，setIsReuseView(true) 后复用 convertView。
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private int mLayoutRes;
    /**
     * Starts empty rather than null so getCount and getItem work before any data is set; if
     * setListData later stores null, getCount reports zero rows.
     */
    private List<T> mListData = new ArrayList<T>();
    private boolean mIsReuseView = false;

    public AbsBaseAdapter(Context context, int layoutRes) {
        mContext = context;
        mLayoutRes = layoutRes;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to that list only
     * show after another notifyDataSetChanged.
     */
    public void setListData(ArrayList<T> listData) {
        mListData = listData;
        notifyDataSetChanged();
    }

    public List<T> getListData() {
        return mListData;
    }

    public Context getContext() {
        return mContext;
    }

    public void setIsReuseView(boolean isReuseView) {
        mIsReuseView = isReuseView;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public T getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView is reused only when reuse is switched on and it carries a ViewHolder tag;
        // ViewHolder's constructor always sets that tag on rows built here.
        if (mIsReuseView && convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating against parent with attachToRoot false keeps the row's XML layout
            // parameters without adding the row to the list here.
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false));
        }
        onFillComponentData(holder, getItem(position));
        return holder.getConvertView();
    }

    protected abstract void onFillComponentData(ViewHolder holder, T bean);
}
