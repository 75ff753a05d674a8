/*
 * Holds the state and behaviour common to the list modules. Subclasses inflate the root view, look
 * up the title, subtitle, no-data and list views, and set an adapter on mDataLsit; this class then
 * answers the IModule getters and setters on those views. Data comes in through setModuleDataList
 * or appendModuleDataList, which change mDataLsit in place and notify the adapter. Clicks go out
 * through onItemClick and onViewClick to the listeners. Every setter that touches a view needs the
 * subclass constructor to have looked that view up first.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.views.ListInScrollView;

import java.util.ArrayList;

/**
 * Shared part of the added list modules (ThreeColList1Module, ThreeColList2Module): module state,
 * the title, subtitle and no-data switches, the data list and the click listeners. Subclasses look
 * up the views and set the adapter on mDataLsit in their constructors.
 */
public abstract class ListModuleBase implements IModule
{
    private final int mType;
    protected View mRootView = null;
    protected String mName = "";
    /**
     * Opaque tag for the owner; it is only stored and returned.
     */
    private Object mDescripty = null;
    /**
     * Last array given to setModuleSubTitleContent, kept even when it is too short to be shown.
     */
    protected String[] mSubTitleArray = null;
    /**
     * The adapter is built on this list, so it is cleared and refilled in place and never
     * reassigned. A new instance would leave the adapter showing stale rows.
     */
    protected ArrayList mDataLsit = new ArrayList();
    protected BaseAdapter mAdapter = null;
    private OnItemClickListener itemClickListener = null;
    private OnViewClickListener viewClickListener = null;

    protected RelativeLayout mTitleRL = null;
    protected TextView mTitleTextView = null;
    protected LinearLayout mSubTitleLL = null;
    protected TextView mDataNoneTextView = null;
    protected ListInScrollView mListView = null;

    protected ListModuleBase(int type)
    {
        mType = type;
    }

    @Override
    public int getModuleType()
    {
        return mType;
    }

    @Override
    public View getModuleView()
    {
        return mRootView;
    }

    @Override
    public Object getModuleTag()
    {
        return mDescripty;
    }

    @Override
    public BaseAdapter getModuleAdapter()
    {
        return mAdapter;
    }

    @Override
    public View getModuleTitleBar()
    {
        return mTitleRL;
    }

    @Override
    public String getModuleName()
    {
        return mName;
    }

    @Override
    public String[] getModuleSubTitleContent()
    {
        return mSubTitleArray;
    }

    @Override
    public void setModuleName(String name)
    {
        mName = name;
        // Needs mTitleTextView from the subclass; called before that lookup, it throws
        // NullPointerException.
        mTitleTextView.setText(name);
    }

    @Override
    public void setModuleTag(Object obj)
    {
        mDescripty = obj;
    }

    @Override
    public void setModuleDataList(ArrayList dataList)
    {
        // The data view is switched before the contents are swapped. An empty list shows the
        // no-data label, and a null list throws here.
        setModuleDataShow(dataList.size() > 0);
        mDataLsit.clear();
        mDataLsit.addAll(dataList);
        // Notifying makes a ListInScrollView that observes this adapter rebuild every row from
        // mDataLsit.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendModuleDataList(ArrayList dataList)
    {
        mDataLsit.addAll(dataList);
        setModuleDataShow(mDataLsit.size() > 0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setModuleTitleShow(boolean isShow)
    {
        mTitleRL.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setModuleSubtitleShow(boolean isShow)
    {
        mSubTitleLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setModuleDataShow(boolean isShow)
    {
        // The no-data label and the list are always set to opposite visibility.
        mDataNoneTextView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l)
    {
        itemClickListener = l;
    }

    @Override
    public void setOnViewClickListener(OnViewClickListener l)
    {
        viewClickListener = l;
    }

    protected void onViewClick(View view)
    {
        if (viewClickListener != null)
        {
            // Passes the current module name so one listener can serve several modules.
            viewClickListener.onViewClick(this, view, mName);
        }
    }

    /**
     * Passes this module as the source, so one listener can tell the modules apart.
     */
    protected void onItemClick(Object item)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(this, item);
        }
    }
}
