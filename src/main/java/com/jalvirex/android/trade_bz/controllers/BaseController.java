/*
 * Base for trade controllers: each subclass must implement register, which hooks the controller
 * onto a view according to an integer event type.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;

/**
 * 交易模块控制器基类，由 registerListener(eventType, view, controller) 挂到界面上
 */
public abstract class BaseController extends ListenerControllerAdapter {

    @Override
    public abstract void register(int eventType, View view);
}
