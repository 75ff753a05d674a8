package com.jalvirex.android.quotation.info.fragments;

public interface IBasicFragment {
}
