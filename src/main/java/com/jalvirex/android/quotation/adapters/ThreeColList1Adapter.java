package com.jalvirex.android.quotation.adapters;

public class ThreeColList1Adapter {
}
