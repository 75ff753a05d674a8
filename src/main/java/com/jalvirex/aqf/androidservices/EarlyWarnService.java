package com.jalvirex.aqf.androidservices;

public class EarlyWarnService {
}
