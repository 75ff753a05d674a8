package com.jalvirex.aqf.views;

public class NavigaterView {
}
