/*
 * Builds a list module from module_three_col_list_1_layout. The constructor inflates the layout,
 * looks up its views, puts a ThreeColList1Adapter on the shared mDataLsit, and wires the more
 * label and row taps to the base class's listeners. After that the owner drives it through the
 * ListModuleBase setters, the subtitle text and the colour setters. The colour setters only
 * recolour views and never rebuild rows.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList1Adapter;
import com.jalvirex.android.quotation.views.ListInScrollView;

/**
 * Module with a title bar, a three-column subtitle row and a ListInScrollView. A no-data label
 * takes the list's place when an empty list is set.
 */
public class ThreeColList1Module extends ListModuleBase
{
    /**
     * Only read once, in initViews; later changes go through setModuleTitleShow and
     * setModuleSubtitleShow.
     */
    private boolean mIsShowTitle = false;
    private boolean mIsShowSubtitle = false;

    private Context mContext = null;

    private TextView mSubTitle1 = null;
    private TextView mSubTitle2 = null;
    private TextView mSubTitle3 = null;
    private TextView mGroupMoreView = null;

    /**
     * Built through ModuleFactory. The name and both visibility flags are applied to the views
     * before the constructor returns.
     */
    protected ThreeColList1Module(Context context, String moduleName,
            boolean isShowTitle, boolean isShowSubtitle)
    {
        super(IModule.THREE_COL_LIST_1_TYPE);
        mContext = context;
        mName = moduleName;
        mIsShowSubtitle = isShowSubtitle;
        mIsShowTitle = isShowTitle;
        // Order matters: initViews and setListeners dereference the views looked up here. Calling
        // them first throws NullPointerException.
        findViews();
        initViews();
        setListeners();
    }

    private void findViews()
    {
        // Inflated with a null parent, so the caller must attach getModuleView to a container.
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.module_three_col_list_1_layout, null);
        mTitleRL = (RelativeLayout) mRootView
                .findViewById(R.id.module_three_col_1_title_layout);
        mTitleTextView = (TextView) mRootView
                .findViewById(R.id.module_three_col_1_title);
        mGroupMoreView = (TextView) mRootView
                .findViewById(R.id.module_three_col_1_more);
        mListView = (ListInScrollView) mRootView
                .findViewById(R.id.module_three_col_1_listview);

        mSubTitleLL = (LinearLayout) mRootView.findViewById(R.id.module_three_col_1_subtitle_layout);
        mSubTitle1 = (TextView) mRootView
                .findViewById(R.id.module_three_col_1_subtitle1);
        mSubTitle2 = (TextView) mRootView
                .findViewById(R.id.module_three_col_1_subtitle2);
        mSubTitle3 = (TextView) mRootView
                .findViewById(R.id.module_three_col_1_subtitle3);

        mDataNoneTextView = (TextView) mRootView
                .findViewById(R.id.module_three_col_1_datanone);
    }

    private void initViews()
    {
        // The adapter gets the base's own list instance, so the base's clear and addAll calls are
        // what the adapter shows. At this point the list is empty and no rows are built.
        mAdapter = new ThreeColList1Adapter(mContext, mDataLsit);
        // Setting the adapter registers the list view as its observer, so later
        // notifyDataSetChanged calls rebuild the rows.
        mListView.setAdapter(mAdapter);

        // Routes the constructor arguments through the public setters so the views match them
        // from the start.
        setModuleName(mName);
        setModuleTitleShow(mIsShowTitle);
        setModuleSubtitleShow(mIsShowSubtitle);
    }

    private void setListeners()
    {
        // A tap on the more label reaches the view-click listener with this label as the view, so
        // the listener can tell it from other views.
        mGroupMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onViewClick(v);
            }
        });

        mListView.setOnItemClickListener(new ListInScrollView.OnItemClickListener()
        {
            @Override
            public void onItemClick(View parent, int position, Object item)
            {
                // The row position is dropped; listeners receive only the item object.
                ThreeColList1Module.this.onItemClick(item);
            }
        });
    }

    @Override
    public void setModuleSubTitleContent(String...text)
    {
        // Fewer than three strings leave the subtitle texts and visibility unchanged: ("A", "B")
        // shows nothing new but is still stored. A full set also forces the subtitle row visible,
        // whatever isShowSubtitle was.
        if (text.length >= 3)
        {
            setModuleSubtitleShow(true);
            mSubTitle1.setText(text[0]);
            mSubTitle2.setText(text[1]);
            mSubTitle3.setText(text[2]);
        }

        mSubTitleArray = text;
    }

    @Override
    public void setMoreListButtonShow(boolean isShow)
    {
        // GONE frees the label's space, where INVISIBLE would keep it.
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
     * Colours are ARGB ints applied directly, not resource ids.
     */
    public void setModuleTitleColor(int bkcolor, int textcolor)
    {
        mTitleRL.setBackgroundColor(bkcolor);
        mTitleTextView.setTextColor(textcolor);
    }
    
    /**
     * One text colour is applied to all three subtitle labels.
     */
    public void setModuleSubTitleColor(int bkcolor, int textcolor)
    {
        mSubTitleLL.setBackgroundColor(bkcolor);
        mSubTitle1.setTextColor(textcolor);
        mSubTitle2.setTextColor(textcolor);
        mSubTitle3.setTextColor(textcolor);
    }

    /**
     * Only the list's own background changes; the dividers keep the ListInScrollView divider
     * colour.
     */
    public void setModuleListViewBackground(int bkcolor)
    {
        mListView.setBackgroundColor(bkcolor);
    }
}
