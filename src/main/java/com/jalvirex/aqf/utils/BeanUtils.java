package com.jalvirex.aqf.utils;

public class BeanUtils {
}
