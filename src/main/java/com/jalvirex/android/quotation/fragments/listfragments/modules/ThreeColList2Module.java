/*
 * Builds the watch-list module entirely in its constructor. It inflates
 * module_three_col_list_2_layout and looks up three header slots, each a layout with a title and
 * an arrow image. It then puts a ThreeColList2Adapter on mDataLsit and sends header and row taps
 * to the base class's listeners. The owner sets header texts through setModuleSubTitleContent and
 * reaches the arrows and the third title through the getters to show the sort state.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.ThreeColList2Adapter;
import com.jalvirex.android.quotation.views.ListInScrollView;

/**
 * Watch-list module: a title bar, three sortable column headers (each with a sort arrow) and a
 * ListInScrollView. A header tap is reported to the view-click listener with the header view.
 */
public class ThreeColList2Module extends ListModuleBase
{
    private Context mContext = null;

    private LinearLayout[] mColLayouts = new LinearLayout[3];
    private TextView[] mColTitles = new TextView[3];
    private ImageView[] mColImgs = new ImageView[3];

    /**
     * The module name stays empty until setModuleName is called, so header taps report an empty
     * name until then.
     */
    protected ThreeColList2Module(Context context, boolean isShowTitle)
    {
        super(IModule.THREE_COL_LIST_2_TYPE);
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.module_three_col_list_2_layout, null);
        mTitleRL = (RelativeLayout) mRootView.findViewById(R.id.module_three_col_2_title_layout);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.module_three_col_2_title);
        mSubTitleLL = (LinearLayout) mRootView.findViewById(R.id.module_three_col_2_subtitle_layout);
        int[] lls = {R.id.module_three_col_2_title_col1_ll, R.id.module_three_col_2_title_col2_ll, R.id.module_three_col_2_title_col3_ll};
        int[] titles = {R.id.module_three_col_2_title_col1, R.id.module_three_col_2_title_col2, R.id.module_three_col_2_title_col3};
        int[] imgs = {R.id.module_three_col_2_title_col1_img, R.id.module_three_col_2_title_col2_img, R.id.module_three_col_2_title_col3_img};
        // The three id arrays are read by the same index, so entry i of each belongs to the same
        // header.
        for (int i = 0; i < 3; i++)
        {
            mColLayouts[i] = (LinearLayout) mRootView.findViewById(lls[i]);
            mColTitles[i] = (TextView) mRootView.findViewById(titles[i]);
            mColImgs[i] = (ImageView) mRootView.findViewById(imgs[i]);
            mColLayouts[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The view passed on is the header layout, not its title or arrow, so the
                    // listener tells headers apart by that layout's id.
                    onViewClick(v);
                }
            });
        }
        mDataNoneTextView = (TextView) mRootView.findViewById(R.id.module_three_col_2_datanone);
        mListView = (ListInScrollView) mRootView.findViewById(R.id.module_three_col_2_listview);
        mAdapter = new ThreeColList2Adapter(mContext, mDataLsit);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ListInScrollView.OnItemClickListener()
        {
            @Override
            public void onItemClick(View parent, int position, Object item)
            {
                ThreeColList2Module.this.onItemClick(item);
            }
        });
        setModuleTitleShow(isShowTitle);
    }

    /**
     * Returned without a copy, so the owner changes the header in place.
     */
    public TextView getTitle3()
    {
        return mColTitles[2];
    }

    public ImageView getImg1()
    {
        return mColImgs[0];
    }

    public ImageView getImg2()
    {
        return mColImgs[1];
    }

    public ImageView getImg3()
    {
        return mColImgs[2];
    }

    public ListInScrollView getListView()
    {
        return mListView;
    }

    @Override
    public void setModuleSubTitleContent(String... text)
    {
        // Stops at three or at the array's end: two strings set the first two headers and leave
        // the third as it was, and a fourth string is ignored.
        for (int i = 0; i < 3 && i < text.length; i++)
        {
            mColTitles[i].setText(text[i]);
        }
        mSubTitleArray = text;
    }

    /**
     * Does nothing, since this module looks up no more-button view.
     */
    @Override
    public void setMoreListButtonShow(boolean isShow)
    {
    }
}
