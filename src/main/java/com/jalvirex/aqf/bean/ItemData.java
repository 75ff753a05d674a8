package com.jalvirex.aqf.bean;

public class ItemData {
}
