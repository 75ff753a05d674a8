package com.jalvirex.aqf.info.beans;

public class FinanceTableCol2Value {
}
