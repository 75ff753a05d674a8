package com.jalvirex.aqf.interfaces;

public interface ICallBack {
}
