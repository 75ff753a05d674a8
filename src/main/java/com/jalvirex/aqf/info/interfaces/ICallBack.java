package com.jalvirex.aqf.info.interfaces;

public interface ICallBack {
}
