package com.jalvirex.android.quotation.fragments;

public interface IBasicFragment {
}
