/*
 * Stacks a hidden header label, the subclass's scrolling view with all the leftover height, and a
 * hidden footer label in a vertical LinearLayout. onInterceptTouchEvent watches each gesture and
 * takes it over once the finger passes the touch slop in a direction the subclass reports as being
 * at its edge. onTouchEvent then stretches the matching label with padding and, on a release past
 * the threshold, enters the refreshing state and calls the listener. The refreshing flag blocks
 * new pulls until the matching complete method hides the label again.
 */
package com.jalvirex.android.trade_bz.ui.views.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新（可选上拉加载）的容器：内容控件由子类创建，在顶部（底部）拉动超过阈值松手后回调
 * OnRefreshListener，数据回来后调用 onPullDownRefreshComplete / onPullUpRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The edge the current gesture is pulling; PULL_NONE leaves events to the children.
     */
    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private OnRefreshListener<T> mListener;
    private boolean mPullLoadEnabled = true;
    /**
     * True from startRefreshing until a complete method runs; nothing else in this class clears
     * it, so pulling stays blocked until then.
     */
    private boolean mRefreshing = false;
    private CharSequence mLastUpdatedLabel = "";
    private int mPullMode = PULL_NONE;
    private float mDownY;
    private final int mTouchSlop;
    /**
     * 60dp in pixels, e.g. 180 at density 3; a release beyond it starts a refresh, and it also
     * caps the label padding.
     */
    private final int mThreshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = createLabel(context);
        mFooter = createLabel(context);
        // Called from this constructor, so a subclass implementation runs before the subclass's
        // own field initializers and must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xff888888);
        label.setVisibility(GONE);
        return label;
    }

    /**
     * Called once, from the constructor; the result becomes the middle child.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Must return true only when the content is scrolled to its top, so that a downward drag can
     * start a pull.
     */
    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    /**
     * Clears the refreshing flag whichever refresh is running but hides only the header, so
     * callers must use the method that matches the pull.
     */
    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mRefreshing = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while refreshing leaves every event to the content view.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is never intercepted; it records the start point and forgets the
                // previous gesture's mode.
                mDownY = ev.getY();
                mPullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Both tests use the distance from the down point; e.g. with a 24px slop, a 30px
                // drag downward while the content is at its top switches to PULL_DOWN. Pull-up
                // also needs mPullLoadEnabled.
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mPullMode = PULL_DOWN;
                } else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
                    mPullMode = PULL_UP;
                }
                break;
        }
        // Once this returns true, the content gets ACTION_CANCEL and the rest of the gesture goes
        // to onTouchEvent.
        return mPullMode != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached for touches that no child consumed; the default LinearLayout handling applies.
        if (mPullMode == PULL_NONE) {
            return super.onTouchEvent(ev);
        }
        float distance = Math.abs(ev.getY() - mDownY);
        TextView label = mPullMode == PULL_DOWN ? mHeader : mFooter;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                label.setVisibility(VISIBLE);
                // The label grows by a third of the drag on each side, capped at the threshold. At
                // density 2 (threshold 120px) a 240px drag gives 80px padding and the release
                // text, while a 90px drag gives 30px padding and the pull text.
                label.setPadding(0, (int) Math.min(distance / 3, mThreshold), 0, (int) Math.min(distance / 3, mThreshold));
                label.setText((distance > mThreshold ? "松开刷新" : "下拉刷新") + "  " + mLastUpdatedLabel);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is cleared before startRefreshing so that the next gesture starts
                // clean.
                int mode = mPullMode;
                mPullMode = PULL_NONE;
                label.setPadding(0, 10, 0, 10);
                // A cancelled gesture never refreshes, even past the threshold; below the
                // threshold the label is simply hidden.
                if (distance > mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefreshing(mode == PULL_DOWN);
                } else {
                    label.setVisibility(GONE);
                }
                return true;
        }
        return true;
    }

    private void startRefreshing(boolean pullDown) {
        mRefreshing = true;
        TextView label = pullDown ? mHeader : mFooter;
        label.setVisibility(VISIBLE);
        // The last-updated text shown while dragging is not repeated here.
        label.setText("正在刷新...");
        // Without a listener the view still enters the refreshing state and keeps the label shown.
        if (mListener != null) {
            if (pullDown) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }
}
