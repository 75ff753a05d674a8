package com.jalvirex.android.quotation.views;

public class ToggleView {
}
