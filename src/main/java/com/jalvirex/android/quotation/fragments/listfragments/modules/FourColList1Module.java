/*
 * Builds one list section from a single inflated layout: a title bar with a "more" view, a row of
 * four subtitle labels, a ListInScrollView, and a text shown in place of the list when there is no
 * data. The constructor runs findViews, initViews and setListeners in that order, because each
 * step uses views or the adapter set up by the step before. Callers feed rows through
 * setModuleDataList or appendModuleDataList. Both change the one mDataLsit behind the adapter and
 * switch between the list and the empty text. Clicks on the "more" view and on rows go to the
 * listeners set through the IModule setters, if any are set.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.FourColList1Adapter;
import com.jalvirex.android.quotation.views.ListInScrollView;

import java.util.ArrayList;

public class FourColList1Module implements IModule
{
    /**
     * Fixed type code returned by getModuleType; ModuleFactory builds this class for the same
     * constant.
     */
    private final int mType = IModule.FOUR_COL_LIST_1_TYPE;
    private View mRootView = null;
    private String mName = "";
    /**
     * Caller-owned tag, stored by setModuleTag and returned unchanged by getModuleTag; this class
     * never reads it.
     */
    private Object mDescripty = null;
    /**
     * Null until setModuleSubTitleContent runs; after that it holds exactly the array passed, even
     * one with fewer than four entries.
     */
    private String[] mSubTitleArray = null;
    /**
     * The list handed to the adapter constructor in initViews. It is cleared and refilled in place
     * and never reassigned, so it stays that same object.
     */
    private ArrayList mDataLsit = new ArrayList();
    private FourColList1Adapter mAdapter = null;

    /**
     * These flags only record the last value given to the matching setters; the views' visibility
     * is what actually changes.
     */
    private boolean mIsShowTitle = false;
    private boolean mIsShowSubtitle = false;
    private boolean mIsShowData = false;

    private Context mContext = null;
    private OnItemClickListener itemClickListener = null;
    private OnViewClickListener viewClickListener = null;

    private RelativeLayout mTitleRL = null;
    private LinearLayout mSubTitleLL = null;
    private TextView mSubTitle1 = null;
    private TextView mSubTitle2 = null;
    private TextView mSubTitle3 = null;
    private TextView mSubTitle4 = null;
    private TextView mTitleTextView = null;
    private TextView mGroupMoreView = null;
    private TextView mDataNoneTextView = null;
    private ListInScrollView mListView = null;

    protected FourColList1Module(Context context, String moduleName,
            boolean isShowTitle, boolean isShowSubtitle)
    {
        mContext = context;
        mName = moduleName;
        mIsShowSubtitle = isShowSubtitle;
        mIsShowTitle = isShowTitle;
        findViews();
        initViews();
        setListeners();
    }

    private void findViews()
    {
        // Inflated with no parent, so the result is a detached view that the caller must add to a
        // layout through getModuleView.
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.module_four_col_list_1_layout, null);
        mTitleRL = (RelativeLayout) mRootView
                .findViewById(R.id.module_four_col_1_title_layout);
        mTitleTextView = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_title);
        mGroupMoreView = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_more);
        mListView = (ListInScrollView) mRootView
                .findViewById(R.id.module_four_col_1_listview);

        mSubTitleLL = (LinearLayout) mRootView.findViewById(R.id.module_four_col_1_subtitle_layout);
        mSubTitle1 = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_subtitle1);
        mSubTitle2 = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_subtitle2);
        mSubTitle3 = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_subtitle3);
        mSubTitle4 = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_subtitle4);

        mDataNoneTextView = (TextView) mRootView
                .findViewById(R.id.module_four_col_1_datanone);
    }

    private void initViews()
    {
        // Must follow findViews, because the adapter is attached to mListView and the setters
        // below write to views found there.
        mAdapter = new FourColList1Adapter(mContext, mDataLsit);
        mListView.setAdapter(mAdapter);

        // Applies the constructor arguments through the public setters, so the initial state goes
        // through the same code as later changes.
        setModuleName(mName);
        setModuleTitleShow(mIsShowTitle);
        setModuleSubtitleShow(mIsShowSubtitle);
    }

    private void setListeners()
    {
        mGroupMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onViewClick(v);
            }
        });

        // ListInScrollView hands over the row object directly, so no adapter lookup by position is
        // needed here, unlike in the GridView modules.
        mListView.setOnItemClickListener(new ListInScrollView.OnItemClickListener()
        {
            @Override
            public void onItemClick(View parent, int position, Object item)
            {
                FourColList1Module.this.onItemClick(item);
            }
        });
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
        // Updating mName also changes the name given to the view-click listener, because
        // onViewClick reads the field at click time.
        mTitleTextView.setText(mName);
    }

    @Override
    public void setModuleTag(Object obj)
    {
        mDescripty = obj;
    }

    @Override
    public void setModuleDataList(ArrayList dataList)
    {
        // Visibility is decided from the incoming list before it is copied. A list of size 0
        // clears all rows and shows the no-data text; a list of size 3 shows the list.
        if (dataList.size() <= 0)
        {
            setModuleDataShow(false);
        }
        else
        {
            setModuleDataShow(true);
        }
        // Clear and addAll keep the same list object, and notifyDataSetChanged then makes the list
        // view read it again.
        mDataLsit.clear();
        mDataLsit.addAll(dataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendModuleDataList(ArrayList dataList)
    {
        // Visibility follows the combined size: appending nothing to two existing rows keeps the
        // list shown, and appending nothing to an empty module keeps the no-data text.
        mDataLsit.addAll(dataList);
        setModuleDataShow(mDataLsit.size() > 0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setModuleTitleShow(boolean isShow)
    {
        mIsShowTitle = isShow;
        if (mIsShowTitle)
        {
            mTitleRL.setVisibility(View.VISIBLE);
        }
        else
        {
            mTitleRL.setVisibility(View.GONE);
        }
    }

    @Override
    public void setModuleSubtitleShow(boolean isShow)
    {
        mIsShowSubtitle = isShow;
        if (mIsShowSubtitle)
        {
            mSubTitleLL.setVisibility(View.VISIBLE);
        }
        else
        {
            mSubTitleLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void setModuleDataShow(boolean isShow)
    {
        mIsShowData = isShow;

        if (mIsShowData)
        {
            mDataNoneTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        else
        {
            mDataNoneTextView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setModuleSubTitleContent(String...text)
    {
        // Labels change only when at least four strings arrive, and strings past the fourth are
        // not displayed. With three strings, all labels and the subtitle visibility stay as they
        // were, yet the strings are still stored below.
        if (text.length >= 4)
        {
            setModuleSubtitleShow(true);
            mSubTitle1.setText(text[0]);
            mSubTitle2.setText(text[1]);
            mSubTitle3.setText(text[2]);
            mSubTitle4.setText(text[3]);
        }

        // Stored whatever its length, so getModuleSubTitleContent may return fewer than four
        // entries.
        mSubTitleArray = text;
    }

    @Override
    public void setMoreListButtonShow(boolean isShow)
    {
        if (isShow)
        {
            mGroupMoreView.setVisibility(View.VISIBLE);
        }
        else
        {
            mGroupMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Both values are colour ints as taken by setBackgroundColor and setTextColor, not resource
     * ids.
     */
    public void setModuleTitleColor(int bkcolor, int textcolor)
    {
        mTitleRL.setBackgroundColor(bkcolor);
        mTitleTextView.setTextColor(textcolor);
    }
    
    /**
     * One text colour is applied to all four subtitle labels.
     */
    public void setModuleSubTitleColor(int bkcolor, int textcolor)
    {
        mSubTitleLL.setBackgroundColor(bkcolor);
        mSubTitle1.setTextColor(textcolor);
        mSubTitle2.setTextColor(textcolor);
        mSubTitle3.setTextColor(textcolor);
        mSubTitle4.setTextColor(textcolor);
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

    /**
     * Passes the module itself, the clicked view and the current mName; while no view listener is
     * set, the click is dropped.
     */
    private void onViewClick(View view)
    {
        if (viewClickListener != null)
        {
            viewClickListener.onViewClick(this, view, mName);
        }
    }

    /**
     * While no item listener is set the row click is dropped; otherwise the module and the row
     * object are passed on.
     */
    private void onItemClick(Object item)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(this, item);
        }
    }
    
    /**
     * Colours only the list view, not the title bar, the subtitle row or the no-data text.
     */
    public void setModuleListViewBackground(int bkcolor)
    {
        mListView.setBackgroundColor(bkcolor);
    }
}
