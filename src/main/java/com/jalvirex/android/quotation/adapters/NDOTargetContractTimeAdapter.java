package com.jalvirex.android.quotation.adapters;

public class NDOTargetContractTimeAdapter {
}
