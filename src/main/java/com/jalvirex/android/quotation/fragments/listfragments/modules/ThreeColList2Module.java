package com.jalvirex.android.quotation.fragments.listfragments.modules;

public class ThreeColList2Module {
}
