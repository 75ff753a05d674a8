/*
 * Stacks two child fragments, an HS list and an optional-stock list, vertically inside one
 * pull-to-refresh scroll view. On first inflation, findViews inflates two holder views and
 * initViews places them in a vertical LinearLayout inside the scroll view. initData then adds the
 * children into container ids inside those holders, and setListeners passes pull events to the
 * controller created in initData. A ListView inside a ScrollView does not size itself to all its
 * rows, so setListViewHeightBasedOnChildren measures every row and fixes the heights of the list
 * and its holder. That measurement runs after creation, on refresh and on onFragmentResume. The
 * pull header is closed by a fixed 500 ms timer.
 */
package com.jalvirex.android.quotation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.thinkive.framework.compatible.TKFragment;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.controllers.OptionalAndHSlistControllor;
import com.jalvirex.android.quotation.fragments.listfragments.HSListFragment;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.utils.DateUtils;

public class OptionalAndHSlistFragment extends TKFragment implements IBasicFragment {

    private View mRoot = null;

    private TKFragmentActivity mActivity;

    private PullToRefreshScrollView mRefreshView = null;

    private ScrollView mScrollView = null;

    private LinearLayout mScrollRoot = null;

    /**
     * Holder views inflated without a parent; optionalView's height is rewritten by each run of
     * setListViewHeightBasedOnChildren.
     */
    private View hsView = null;

    private View optionalView = null;

    private OptionalAndHSlistControllor mControllor;

    private HSListFragment hsListFragment;

    private OptionalFragment optionalFragment;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState);

        // 初始化Activity
        mActivity = (TKFragmentActivity) getActivity();
        // Within this block, initData must precede setListeners, because mControllor is created in
        // initData; in the other order registerListener would receive null.
        if ( mRoot == null ) {
            mRoot = inflater.inflate(R.layout.fragment_optional_hslist_layout, null );
            findViews();
            initViews();
            initData();
            setListeners();
        }
        return mRoot;
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // After 500 ms the transaction committed in initData has had time to run. If the optional
        // list view is still null, measuring is skipped, but the scroll view still returns to its
        // top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( optionalFragment.getStockListView() != null) {
                    setListViewHeightBasedOnChildren( optionalFragment.getStockListView());
                }
                mScrollView.smoothScrollTo( 0, 0 );
            }
        }, 500 );
    }

    @Override
    protected void findViews() {
        mRefreshView = (PullToRefreshScrollView) mRoot.findViewById( R.id.fragment_optionalhslist_scroll );
        // The ScrollView wrapped by the pull-to-refresh view; initViews adds the content into it.
        mScrollView = mRefreshView.getRefreshableView();
        // Inflated with a null parent, so these views get layout params only when initViews adds
        // them. setListViewHeightBasedOnChildren reads optionalView's params, so it needs
        // initViews to have run.
        hsView = LayoutInflater.from( getActivity() ).inflate(R.layout.fragment_optional_hslist_childview_hs, null );
        optionalView = LayoutInflater.from( getActivity() ).inflate(R.layout.fragment_optional_hslist_childview_optional, null );
        // Uses the same time format that refreshComplete writes after each pull.
        mRefreshView.setLastUpdatedLabel( DateUtils.getDateString( "MM/dd HH:mm:ss" ) );
    }

    @Override
    protected void setListeners() {
        mActivity.registerListener( OptionalAndHSlistControllor.ON_PULL_TO_REFRESH, mRefreshView, mControllor );
    }

    @Override
    protected void initData() {
        // The children are created once and kept, since initData runs only when mRoot is first
        // built.
        if ( hsListFragment == null) {
            hsListFragment = HSListFragment.newInstance( false );
        }
        if ( optionalFragment == null) {
            optionalFragment = OptionalFragment.newInstance( false );
        }
        mControllor = new OptionalAndHSlistControllor( this );
        // Children go into the activity's FragmentManager, using container ids that live inside
        // hsView and optionalView, which initViews has already placed in the hierarchy.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if ( hsListFragment != null) {
            fragmentTransaction.add( R.id.fragment_optional_hslist_childview_hs, hsListFragment );
        }
        if ( optionalFragment != null) {
            fragmentTransaction.add( R.id.fragment_optional_hslist_childview_optional, optionalFragment );
        }
        fragmentTransaction.commit();
    }

    /**
     * For example, 3 rows of 60 px with a 2 px divider give 180 + 2*2 = 184 for the list and 284
     * for the holder. With zero rows the divider term turns negative: a 2 px divider gives -2 for
     * the list and 98 for the holder.
     */
    public void setListViewHeightBasedOnChildren( ListView listView ) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and neither height is changed.
        if ( listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for ( int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position. measure(0, 0) is UNSPECIFIED in both directions, so each row reports its
            // natural height.
            View listItem = listAdapter.getView( i, null, listView );
            listItem.measure( 0, 0 ); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + ( listView.getDividerHeight() * ( listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度

        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams( params );
        // The holder gets the list height plus 100 px.
        ViewGroup.LayoutParams lParams = optionalView.getLayoutParams();
        lParams.height = totalHeight + (( listView.getDividerHeight() * ( listAdapter.getCount() - 1)) + 100 );
        optionalView.setLayoutParams( lParams );
    }

    @Override
    protected void initViews() {
        // A ScrollView takes only one direct child, so both holders are wrapped in this vertical
        // LinearLayout.
        mScrollRoot = new LinearLayout( mActivity );
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                                           ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollRoot.setLayoutParams( mLayoutParams );
        // 垂直布局
        mScrollRoot.setOrientation( LinearLayout.VERTICAL );

        mScrollView.addView( mScrollRoot );
        mScrollRoot.addView( hsView );
        mScrollRoot.addView( optionalView );
    }

    @Override
    public void onRefresh() {
        if ( hsListFragment != null) {
            hsListFragment.onRefresh();
        }
        if ( optionalFragment != null) {
            optionalFragment.onResume();
            setListViewHeightBasedOnChildren( optionalFragment.getStockListView());
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
            }
        }, 500 );
    }

    /**
     * Closes the pull header and stamps the update label with the current time.
     */
    public void refreshComplete() {
        mRefreshView.onPullDownRefreshComplete();
        mRefreshView.setLastUpdatedLabel( DateUtils.getDateString( "MM/dd HH:mm:ss" ) );
    }

    @Override
    public void setTheme() {

    }

    @Override
    public void onFragmentResume() {
        if ( hsListFragment != null) {
            hsListFragment.onRefresh();
        }
        if ( optionalFragment != null) {
            optionalFragment.onResume();
            setListViewHeightBasedOnChildren( optionalFragment.getStockListView());
        }
    }

    @Override
    public void onFragmentPause() {

    }
}
