package com.jalvirex.aqf.utils;

public class VerifyUtils {
}
