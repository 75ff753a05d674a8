package com.jalvirex.android.quotation.views.quotationchartviews;

public class SimpleChartView {
}
