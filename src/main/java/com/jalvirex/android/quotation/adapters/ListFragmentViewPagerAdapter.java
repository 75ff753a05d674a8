package com.jalvirex.android.quotation.adapters;

public class ListFragmentViewPagerAdapter {
}
