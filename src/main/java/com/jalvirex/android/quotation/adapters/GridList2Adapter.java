package com.jalvirex.android.quotation.adapters;

public class GridList2Adapter {
}
