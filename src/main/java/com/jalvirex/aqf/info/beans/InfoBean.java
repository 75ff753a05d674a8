package com.jalvirex.aqf.info.beans;

public class InfoBean {
}
