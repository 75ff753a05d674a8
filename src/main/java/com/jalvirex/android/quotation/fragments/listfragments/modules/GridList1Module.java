/*
 * Shows a section of items in a GridView under a title bar, with a text that replaces the grid
 * when there is no data. The constructor inflates the layout, binds a GridList1Adapter to the
 * single mDataLsit and applies the title. It then sets an item listener that looks up the tapped
 * item in the adapter by position. Each data change refills mDataLsit in place, switches between
 * the grid and the empty text, and resets the grid's layout height from measured cells. Subtitle
 * text is only stored, for getModuleSubTitleContent; this layout has no subtitle views.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.adapters.GridList1Adapter;

import java.util.ArrayList;

public class GridList1Module implements IModule
{

    /**
     * Type code matched by the GRID_LIST_1_TYPE case in ModuleFactory.
     */
    private final int mType = IModule.GRID_LIST_1_TYPE;
    private View mRootView = null;
    private String mName = "";
    private Object mDescripty = null;
    private String[] mSubTitleArray = null;
    /**
     * Created once and refilled in place; it is the list passed to the adapter constructor.
     */
    private ArrayList mDataLsit = new ArrayList();
    private GridList1Adapter mAdapter = null;

    private boolean mIsShowTitle = false;
    private boolean mIsShowData = false;

    private Context mContext = null;
    private OnItemClickListener itemClickListener = null;

    private RelativeLayout mTitleRL = null;
    private TextView mTitleTextView = null;
    /**
     * An ImageView here, while the other modules use a TextView for the same role.
     */
    private ImageView mGroupMoreView = null;
    private TextView mDataNoneTextView = null;
    private GridView mGridView = null;

    protected GridList1Module(Context context, String moduleName,
            boolean isShowTitle, boolean isShowSubtitle)
    {
        mContext = context;
        mName = moduleName;
        mIsShowTitle = isShowTitle;
        // findViews must run first, because initViews attaches the adapter to mGridView and writes
        // the title text.
        findViews();
        initViews();
        setListener();
    }

    private void findViews()
    {
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.module_grid_list_1_layout, null);
        mTitleRL = (RelativeLayout) mRootView
                .findViewById(R.id.module_grid_list_1_title_layout);
        mTitleTextView = (TextView) mRootView
                .findViewById(R.id.module_grid_list_1_title);
        mGroupMoreView = (ImageView) mRootView
                .findViewById(R.id.module_grid_list_1_more);

        mDataNoneTextView = (TextView) mRootView
                .findViewById(R.id.module_grid_list_1_datanone);
        
        mGridView = (GridView) mRootView.findViewById(R.id.module_grid_list_1_gridview);
    }

    private void initViews()
    {
        mAdapter = new GridList1Adapter(mContext, mDataLsit);
        mGridView.setAdapter(mAdapter);

        setModuleName(mName);
        setModuleTitleShow(mIsShowTitle);
    }
    
    private void setListener()
    {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The grid reports only a position, so the item is read back from the adapter,
                // which reflects mDataLsit as last notified.
                GridList1Module.this.onItemClick(mAdapter.getItem(position));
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
        // Visibility is chosen from the incoming list: an empty list hides the grid and shows the
        // no-data text.
        if (dataList.size() <= 0)
        {
            setModuleDataShow(false);
        }
        else
        {
            setModuleDataShow(true);
        }
        // The list is refilled in place and notified before measuring, so the height pass below
        // sees the new item count.
        mDataLsit.clear();
        mDataLsit.addAll(dataList);
        mAdapter.notifyDataSetChanged();

        setListViewHeightBasedOnChildren();
    }

    @Override
    public void appendModuleDataList(ArrayList dataList)
    {
        // The shown state follows the total after appending; for example, zero existing items plus
        // zero new ones keeps the grid hidden.
        mDataLsit.addAll(dataList);
        setModuleDataShow(mDataLsit.size() > 0);
        mAdapter.notifyDataSetChanged();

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

    private void setListViewHeightBasedOnChildren()
    {
        // mAdapter is set in the constructor, so this check can only fail if the method runs
        // before initViews.
        if (mAdapter != null)
        {
            int totalHeight = 0;
            // Each cell is built fresh with no recycled view and measured with spec 0, which is
            // MeasureSpec UNSPECIFIED, so each reports its natural height. The cost grows with the
            // item count.
            for (int i = 0; i < mAdapter.getCount(); i++)
            {
                View listItem = mAdapter.getView(i, null, mGridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            // The sum is divided by the item count, which gives the mean cell height. For example,
            // cells of 40, 50 and 60 give 150 / 3 = 50. With no items the sum is 0, so the
            // fallback divisor 3 only avoids a division by zero and the height becomes 0.
            params.height = totalHeight / (mAdapter.getCount() != 0 ? mAdapter.getCount() : 3);
            // Setting the params again makes the grid lay out with the new height.
            mGridView.setLayoutParams(params);
        }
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
    @Deprecated
    public void setModuleSubtitleShow(boolean isShow)
    {
    }

    @Override
    public void setModuleSubTitleContent(String...text)
    {
        // Only stored, so getModuleSubTitleContent can return it; no view shows it.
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
    @Deprecated
    public void setOnViewClickListener(OnViewClickListener l)
    {
    }

    /**
     * The click is dropped while no item listener is set.
     */
    private void onItemClick(Object item)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(this, item);
        }
    }
}
