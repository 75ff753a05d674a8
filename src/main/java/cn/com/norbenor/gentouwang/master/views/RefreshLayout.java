/*
 * Adds load-more to a swipe-to-refresh container whose last child is a ListView, which is found on
 * first layout or touch and which this layout then listens to. dispatchTouchEvent records the raw
 * Y of the press and of the latest move. onScroll compares those values with the touch slop and,
 * at the list's bottom, starts a load that shows a footer and calls OnLoadListener.onLoad. Every
 * scroll callback is then passed on to the listener given to SetOnScrollListener.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.com.norbenor.gentouwang.master.R;

public class RefreshLayout extends SwipeRefreshLayout implements
        AbsListView.OnScrollListener {
    /**
     * 底部ListView，用于判断是否滑到底部
     */
    private ListView mListView;

    /**
     * Inflated once with no parent. updateFooterView adds it to the list while loading and removes
     * it afterwards, and isInLoadingScope reads its screen position.
     */
    private View mListViewFooter;
    /**
     * mYDown and mLastY hold the raw screen Y of the last press and the last move; together they
     * decide isPullUp and isPullDown, and updateFooterView resets both to 0 when loading ends.
     */
    private float mYDown;
    protected float mXDown;
    private float mLastY;
    private int mTouchSlop;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private boolean isNeedLoad = true;
    private boolean isNeedRefresh = true;
    /**
     * Scratch buffer for getLocationOnScreen; y keeps the footer's last measured top and isIn the
     * last isInLoadingScope result.
     */
    int[] location;
    int y ;
    boolean isIn = false;

    private OnScrollListener mOnScrollListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        location = new int[2];
        // Minimum finger travel, in pixels, before a drag counts as a pull up or down.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(
                R.layout.listview_footer, null, false);
        setProgressBackgroundColorSchemeResource(R.color.white);
        setColorSchemeResources(R.color.red_text, R.color.red_text, R.color.red_text, R.color.red_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mListView == null)
            getListView();
    }

    /**
     * Only the last child counts (SwipeRefreshLayout adds its progress circle first), and only if
     * it is a ListView. Otherwise mListView stays null
     * and isTop and isBottom return false. Any scroll listener set directly on the list is
     * replaced, so callers use SetOnScrollListener instead.
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(childs - 1);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * @param ev 分发事件，主要用来解决ListView和SwipeRefreshLayout的滑动冲突 1、如果不是加载更多事件，统一交给super处理 2、根据情况判断是否是加载更多
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 初始化ListView对象
        if (mListView == null) {
            getListView();
        }
        boolean result = true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getRawY();
                break;
        }
        // If super throws, the exception is dropped and true is returned.
        try {
            if (isPullDown()) {
                result = super.dispatchTouchEvent(ev);
            } else if (isPullUp()) {
                result = super.dispatchTouchEvent(ev);
            } else if (isLoading() && isBottom() && isInLoadingScope(mYDown)) {
                result = true;
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 是否可以刷新
     */
    private boolean canRefresh() {
        return isTop() && !isLoading && isPullDown();
    }

    /**
     * 是否可以加载
     */
    private boolean canLoad() {
        // The !isLoading guard keeps a single pull from calling onLoad on every scroll callback;
        // isNeedLoad lets callers switch load-more off entirely.
        return isBottom() && !isLoading && isNeedLoad &&
                isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // Once the list has footers, its adapter is a HeaderViewListAdapter whose count includes
        // them, so while the loading footer is shown the footer row itself must be visible.
        return mListView != null && mListView.getAdapter() != null
                && mListView.getLastVisiblePosition() == (mListView.getAdapter()
                .getCount() - 1);
    }

    /**
     * 判断是否到了最顶部
     */
    private boolean isTop() {
        return mListView != null && mListView.getAdapter() != null
                && mListView.getFirstVisiblePosition() == 0;
    }

    /**
     * 是否是上拉
     */
    private boolean isPullUp() {
        // Example: press at 800, move to 770, slop 24: 800 - 770 = 30 ≥ 24, so this is a pull up,
        // while isPullDown gets -30 and is false.
        return mYDown - mLastY >= mTouchSlop;
    }

    /**
     * 是否是下拉
     */
    private boolean isPullDown() {
        return mLastY - mYDown >= mTouchSlop;
    }

    /**
     * 判断按下位置是否在底部加载框的范围内
     */
    public boolean isInLoadingScope( float yDown ) {
        if(mListViewFooter!=null){
            // Example: a footer top at 1700 on screen and a press at 1750 give 50 > 0, so the
            // press is inside.
            mListViewFooter.getLocationOnScreen(location);
            int x = location[0];
            y = location[1];
        }
        isIn = (yDown - y > 0?true:false);
        return isIn;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Skipped while a refresh runs, so this path never starts a load during a refresh; loading
        // is set before onLoad so a listener that finishes at once can still clear it.
        if (mOnLoadListener != null && !isRefreshing()) {
            // 准备加载数据，在底部显示加载图标
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * @param loading 设置是否加载中
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        updateFooterView();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 更新底部加载图标
     */
    public void updateFooterView() {
        if (mListView != null) {
            if (isLoading()) {
                // 防止重复添加底部加载图标
                if (mListView.getFooterViewsCount() >= 1 &&
                        mListView.getAdapter() instanceof HeaderViewListAdapter) {
                    mListView.removeFooterView(mListViewFooter);
                }
                mListView.addFooterView(mListViewFooter);
            } else {
                // Zeroing the recorded Ys stops the finished pull from passing isPullUp on the
                // next scroll callback and starting another load at once.
                mYDown = 0;
                mLastY = 0;
                if (mListView.getFooterViewsCount() != 0 &&
                        mListView.getAdapter() instanceof HeaderViewListAdapter) {
                    mListView.removeFooterView(mListViewFooter);
                }
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Ending a refresh that was running also ends loading; from idle, loading follows the
        // flag, so setRefreshing(true) also shows the footer.
        if (isRefreshing()) {
            // 如果原来是在刷新中，就不显示加载框
            setLoading(false);
        } else {
            setLoading(refreshing);
        }

        super.setRefreshing(refreshing);
    }

    /**
     * @param loadListener 设置加载监听器
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void SetOnScrollListener(OnScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 滑到底部且上拉时自动加载
        if (canLoad()) {
            loadData();
        }

        // When refresh is not wanted, the layout is disabled while the list is at its top so a
        // pull down there starts nothing, and re-enabled once the list scrolls away.
        if (!isNeedRefresh()) {
            if (isTop()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(absListView, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * Loading stays on after onLoad until setLoading(false) or setRefreshing(false) is called;
     * until then canLoad is false and no further load starts.
     */
    public interface OnLoadListener {
        public void onLoad();
    }

    public interface OnScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);
    }

    public boolean isNeedLoad() {
        return isNeedLoad;
    }

    public void setIsNeedLoad(boolean isNeedLoad) {
        this.isNeedLoad = isNeedLoad;
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setIsNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
        // onScroll disables the layout at the top only while refresh is not wanted; turning refresh
        // back on must undo that, or a list left at the top can never be pulled down again.
        if (isNeedRefresh) {
            setEnabled(true);
        }
    }
}
