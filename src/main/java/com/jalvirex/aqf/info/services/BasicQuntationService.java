package com.jalvirex.aqf.info.services;

public class BasicQuntationService {
}
