/*
 * Adapts the shared pull-to-refresh base to an info-package listener type. setOnRefreshListener
 * wraps the given listener in a listener of the parent type, so the parent's pull handling reaches
 * the caller with this view typed as the info base. Subclasses still supply the refreshable view
 * and the ready checks.
 */
package com.jalvirex.android.quotation.info.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The info module's pull-to-refresh base: {@link
 * com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase} (header and footer around
 * a refreshable view; pull down at the top refreshes, pull up at the bottom, when pull-load is
 * enabled, loads more; the owner calls onPullDownRefreshComplete / onPullUpRefreshComplete when
 * done), with its own listener type whose calls name this view.
 */
public abstract class PullToRefreshBase<T extends View>
        extends com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase<T> {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener<T> listener) {
        // A null listener is passed on as null, clearing any listener set before; otherwise a new
        // wrapper replaces it.
        super.setOnRefreshListener(listener == null ? null
                : new com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase.OnRefreshListener<T>() {
                    @Override
                    public void onPullDownToRefresh(
                            com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase<T> refreshView) {
                        // The parent's refreshView argument is ignored and this view is passed
                        // instead, since the parent's type does not match the info listener's
                        // parameter.
                        listener.onPullDownToRefresh(PullToRefreshBase.this);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase<T> refreshView) {
                        listener.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                });
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
