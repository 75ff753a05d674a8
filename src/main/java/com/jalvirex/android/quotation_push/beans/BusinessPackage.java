package com.jalvirex.android.quotation_push.beans;

public class BusinessPackage {
}
