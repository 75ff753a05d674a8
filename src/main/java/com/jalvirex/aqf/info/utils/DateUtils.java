package com.jalvirex.aqf.info.utils;

public class DateUtils {
}
