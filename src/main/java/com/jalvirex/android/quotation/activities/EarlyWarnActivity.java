package com.jalvirex.android.quotation.activities;

public class EarlyWarnActivity {
}
