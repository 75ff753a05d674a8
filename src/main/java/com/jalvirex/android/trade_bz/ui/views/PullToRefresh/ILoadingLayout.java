/*
 * Contract for a pull-to-refresh loading view: callers drive it through the State values, read its
 * content size and report pull progress via onPull.
 */
package com.jalvirex.android.trade_bz.ui.views.PullToRefresh;

public interface ILoadingLayout {

    public enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated
        LOADING,
        NO_MORE_DATA
    }

    public State getState();

    public void setState(State state);

    public int getContentSize();

    public void onPull(float scaleOfLayout);

}
