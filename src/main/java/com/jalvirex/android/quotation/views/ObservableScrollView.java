/*
 * Forwards every scroll position change to a single listener set through setmScrollViewListener;
 * setting null stops the calls.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener of each scroll change.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first, so the view's own scroll handling is done before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            // The listener gets this view with both the new and the old offsets, so it can work
            // out the scroll delta: y 120 from oldy 100 gives 20.
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
