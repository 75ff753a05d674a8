package com.jalvirex.android.quotation.info.views.pulltorefresh;

public class PullToRefreshListView {
}
