package com.jalvirex.android.quotation.adapters;

public class FourColList1Adapter {
}
