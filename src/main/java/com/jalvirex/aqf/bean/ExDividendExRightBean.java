package com.jalvirex.aqf.bean;

public class ExDividendExRightBean {
}
