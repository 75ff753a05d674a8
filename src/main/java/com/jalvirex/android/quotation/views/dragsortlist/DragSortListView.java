package com.jalvirex.android.quotation.views.dragsortlist;

public class DragSortListView {
}
