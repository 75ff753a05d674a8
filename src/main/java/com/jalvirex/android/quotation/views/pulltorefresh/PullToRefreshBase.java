/*
 * Stacks a hidden header, the content view made by the subclass and a hidden footer in one
 * vertical layout. During a gesture, onInterceptTouchEvent takes the events away from the content
 * only when the finger has gone past a tripled touch slop in an enabled direction and the subclass
 * reports that the content is at that edge. The release in onTouchEvent then shows the header or
 * footer, sets mRefreshing and calls the listener. mRefreshing blocks every further pull until the
 * owner calls one of the complete methods, which also hide the strip.
 */
package com.jalvirex.android.quotation.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that wraps a scrollable view (the refreshable view) with a header and a footer. Pulling
 * down while the content is at its top shows the header and asks the listener to refresh;
 * pulling up at the bottom (when pull-load is enabled) asks it to load more. The owner calls
 * onPullDownRefreshComplete / onPullUpRefreshComplete when done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Public, so the owner can reach the header directly as well as through
     * getHeaderLoadingLayout.
     */
    public LoadingLayout mHeaderLayout;

    protected LoadingLayout mFooterLayout;

    protected T mRefreshableView;

    private OnRefreshListener<T> mRefreshListener;

    private boolean mPullRefreshEnabled = true;

    private boolean mPullLoadEnabled = false;

    private boolean mRefreshing = false;

    /**
     * Y of the last press, or -1 once a release has been handled, which stops the up event being
     * read as a second pull.
     */
    private float mDownY = -1;

    /**
     * Three times the platform slop, e.g. 8 px becomes 24 px, so a short scroll of the content is
     * not taken for a pull.
     */
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        mHeaderLayout = new LoadingLayout(context, "下拉刷新");
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout = new LoadingLayout(context, "上拉加载更多");
        mFooterLayout.setVisibility(GONE);
        // Called from this constructor, before a subclass's own fields are initialised, so
        // implementations must not depend on their instance fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the content take all the height the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /**
     * Either complete method clears mRefreshing, whichever pull started it.
     */
    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mRefreshing = false;
        mFooterLayout.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mDownY >= 0 && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            // The edge checks are made here only; once the gesture is intercepted, the release in
            // onTouchEvent trusts that the content was at its edge.
            if ((dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown())
                    || (-dy > mTouchSlop && mPullLoadEnabled && isReadyForPullUp())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mDownY >= 0 && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            mDownY = -1;
            // Pull-down is checked first, so one release never starts both a refresh and a load.
            if (dy > mTouchSlop && mPullRefreshEnabled) {
                mRefreshing = true;
                mHeaderLayout.setHint("正在刷新...");
                mHeaderLayout.setVisibility(VISIBLE);
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh(this);
                }
            } else if (-dy > mTouchSlop && mPullLoadEnabled) {
                mRefreshing = true;
                mFooterLayout.setHint("正在加载...");
                mFooterLayout.setVisibility(VISIBLE);
                if (mRefreshListener != null) {
                    mRefreshListener.onPullUpToRefresh(this);
                }
            }
            return true;
        }
        // Move events are consumed so the rest of an intercepted gesture keeps arriving here.
        return ev.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
