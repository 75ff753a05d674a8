package com.jalvirex.android.quotation.fragments;

public class BasicTKFragment {
}
