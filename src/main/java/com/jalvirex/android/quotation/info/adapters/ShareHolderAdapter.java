package com.jalvirex.android.quotation.info.adapters;

public class ShareHolderAdapter {
}
