package com.jalvirex.android.quotation.info.views;

public class ScreenUtils {
}
