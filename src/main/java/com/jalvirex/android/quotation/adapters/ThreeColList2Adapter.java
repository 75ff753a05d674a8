package com.jalvirex.android.quotation.adapters;

public class ThreeColList2Adapter {
}
