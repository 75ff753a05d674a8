/*
 * Builds a section with a GridView under a title bar, plus a text "more" view and a no-data text,
 * all from one inflated layout. The constructor finds the views, binds a GridList2Adapter to the
 * single mDataLsit and applies the title. It then wires the "more" click and the grid item clicks
 * to the optional listeners. Every data change refills mDataLsit in place, flips between the grid
 * and the empty text, and sets the grid height from one measured cell per row of three. Subtitle
 * text is kept only as an array for getModuleSubTitleContent.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.GridList2Adapter;

import java.util.ArrayList;

public class GridList2Module implements IModule
{

    /**
     * Type code matched by the GRID_LIST_2_TYPE case in ModuleFactory.
     */
    private final int mType = IModule.GRID_LIST_2_TYPE;
    private View mRootView = null;
    private String mName = "";
    private Object mDescripty = null;
    private String[] mSubTitleArray = null;
    /**
     * The single backing list handed to the adapter in initViews; later changes clear and refill
     * it rather than replace it.
     */
    private ArrayList mDataLsit = new ArrayList();
    private GridList2Adapter mAdapter = null;

    private boolean mIsShowTitle = false;
    private boolean mIsShowData = false;

    private Context mContext = null;
    private OnViewClickListener viewClickListener = null;
    private OnItemClickListener itemClickListener = null;

    private RelativeLayout mTitleRL = null;
    private TextView mTitleTextView = null;
    private TextView mGroupMoreView = null;
    private TextView mDataNoneTextView = null;
    private GridView mGridView = null;

    protected GridList2Module(Context context, String moduleName,
            boolean isShowTitle, boolean isShowSubtitle)
    {
        mContext = context;
        mName = moduleName;
        mIsShowTitle = isShowTitle;
        // Order matters: initViews needs mGridView and mTitleTextView, and setListeners needs
        // mGroupMoreView and mAdapter.
        findViews();
        initViews();
        setListeners();
    }

    private void findViews()
    {
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.module_grid_list_2_layout, null);
        mTitleRL = (RelativeLayout) mRootView
                .findViewById(R.id.module_grid_list_2_title_layout);
        mTitleTextView = (TextView) mRootView
                .findViewById(R.id.module_grid_list_2_title);
        mGroupMoreView = (TextView) mRootView
                .findViewById(R.id.module_grid_list_2_more);

        mDataNoneTextView = (TextView) mRootView
                .findViewById(R.id.module_grid_list_2_datanone);
        
        mGridView = (GridView) mRootView.findViewById(R.id.module_grid_list_2_gridview);
    }

    private void initViews()
    {
        mAdapter = new GridList2Adapter(mContext, mDataLsit);
        mGridView.setAdapter(mAdapter);

        setModuleName(mName);
        setModuleTitleShow(mIsShowTitle);
    }
    
    private void setListeners()
    {

        // The "more" view reports through onViewClick, which sends the module name held at click
        // time.
        mGroupMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onViewClick(v);
            }
        });
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Only a position arrives from the grid, so the item is taken from the adapter's
                // view of mDataLsit.
                GridList2Module.this.onItemClick(mAdapter.getItem(position));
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
        // The incoming size decides visibility; for example, an empty list shows the no-data text
        // and hides the grid.
        if (dataList.size() <= 0)
        {
            setModuleDataShow(false);
        }
        else
        {
            setModuleDataShow(true);
        }
        // The adapter is notified before resizing, so the measuring pass reads the new cells.
        mDataLsit.clear();
        mDataLsit.addAll(dataList);
        mAdapter.notifyDataSetChanged();
        
//      重新设置GrdView的高度
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void appendModuleDataList(ArrayList dataList)
    {
        mDataLsit.addAll(dataList);
        // Visibility uses the total after appending, so an empty append to a filled grid keeps the
        // grid shown.
        setModuleDataShow(mDataLsit.size() > 0);
        mAdapter.notifyDataSetChanged();

//      重新设置GrdView的高度
        setListViewHeightBasedOnChildren();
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
    public void setModuleDataShow(boolean isShow)
    {
        mIsShowData = isShow;

        if (mIsShowData)
        {
            mDataNoneTextView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
        else
        {
            mDataNoneTextView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds and measures every cell unconstrained and sums the heights of the first cell of each
     * row of three. The grid's layout height is then set from that sum.
     */
    private void setListViewHeightBasedOnChildren()
    {
        // mAdapter is assigned in the constructor, so this check only fails before initViews.
        if (mAdapter != null)
        {
            int totalHeight = 0;
            for (int i = 0; i < mAdapter.getCount(); i++)
            {
                // Each cell view is built new rather than recycled, and measure(0, 0) passes
                // MeasureSpec UNSPECIFIED on both axes.
                View listItem = mAdapter.getView(i, null, mGridView);
                listItem.measure(0, 0);
                // Indexes 0, 3, 6 and so on are the first cell of each row; the other cells in a
                // row add nothing. For example, heights 40, 60, 50 and 45 count only 40 and 45,
                // giving 85, even though 60 is the tallest cell.
                if (i % 3 == 0)
                {
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            // One cell height per row of three. Example: four cells of 50 give two rows = 100.
            // With no cells the height becomes 0.
            params.height = totalHeight;
            // Applying the params makes the grid lay out again at the summed height.
            mGridView.setLayoutParams(params);
            mTitleRL.requestFocus();
        }
    }

    @Override
    @Deprecated
    public void setModuleSubtitleShow(boolean isShow)
    {
    }

    @Override
    public void setModuleSubTitleContent(String...text)
    {
        // Only stored; this layout has no subtitle views.
        mSubTitleArray = text;
    }

    @Override
    public void setMoreListButtonShow(boolean isShow)
    {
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
     * A row click is dropped while no item listener is set.
     */
    private void onItemClick(Object item)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(this, item);
        }
    }
    
    /**
     * Passes the module, the clicked view and mName; the click is dropped while no view listener
     * is set.
     */
    private void onViewClick(View view)
    {
        if (viewClickListener != null)
        {
            viewClickListener.onViewClick(this, view, mName);
        }
    }
}
