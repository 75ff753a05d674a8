package com.jalvirex.quotation_chart.viewbeans;

public class Histogram {
}
