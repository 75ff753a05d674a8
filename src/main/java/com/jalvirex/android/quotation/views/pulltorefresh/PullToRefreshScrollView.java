package com.jalvirex.android.quotation.views.pulltorefresh;

public class PullToRefreshScrollView {
}
