package com.jalvirex.android.quotation.fragments.listfragments.modules;

public class ThreeColList1Module {
}
