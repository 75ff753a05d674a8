package com.jalvirex.aqf.services;

public class BasicListService {
}
