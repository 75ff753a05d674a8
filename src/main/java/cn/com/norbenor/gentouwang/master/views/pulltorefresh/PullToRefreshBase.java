/*
 * Wraps a scrolling child between a hidden header label and a hidden footer label in a vertical
 * LinearLayout. Subclasses supply the child and say whether it sits at its top or its end.
 * onInterceptTouchEvent records where the finger went down. Once a move passes 60dp in an allowed
 * direction at the matching edge, it sets refreshing, shows the label and calls the listener.
 * While refreshing, this view claims no new gestures and swallows touches until onRefreshComplete
 * clears the flag and hides both labels.
 */
package cn.com.norbenor.gentouwang.master.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a scrolling view; pulling it down at its top (or up at its end) shows a "refreshing"
 * line and asks the listener to refresh (or load more) until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private float downY;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = label(context);
        footer = label(context);
        // createRefreshableView runs inside this constructor, before subclass field initialisers,
        // so implementations must not rely on their own fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(header);
        // Height 0 with weight 1 gives the child all the space the visible labels leave over.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
    }

    /**
     * Each label starts GONE and shows only while a refresh runs; padding is 16px above and below.
     */
    private TextView label(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        tv.setText("正在加载...");
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return true when the view shows its first item at the top */
    protected abstract boolean isReadyForPullStart();

    /** @return true when the view shows its last item at the bottom */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * The listener's owner must call this after every refresh; until then refreshing stays true
     * and no further pull is detected.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull is tracked while disabled, while already refreshing or without a listener, so
        // setOnRefreshListener must come first.
        if (mode == Mode.DISABLED || refreshing || listener == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // The threshold is 60dp in pixels; at density 2 the finger must travel more than 120px
            // from where it went down.
            float slop = 60 * getResources().getDisplayMetrics().density;
            boolean start = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
            boolean end = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
            // The downward check runs first; with both edges ready, as with an empty list, a
            // downward pull refreshes and an upward pull loads more.
            if (dy > slop && start && isReadyForPullStart()) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                // Returning true takes the gesture from the child, so the rest of it reaches this
                // view's onTouchEvent.
                listener.onPullDownToRefresh(this);
                return true;
            }
            if (-dy > slop && end && isReadyForPullEnd()) {
                refreshing = true;
                footer.setVisibility(VISIBLE);
                listener.onPullUpToRefresh(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches only while refreshing, which swallows the remainder of the gesture it
        // took; otherwise the parent gets them.
        return refreshing;
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
