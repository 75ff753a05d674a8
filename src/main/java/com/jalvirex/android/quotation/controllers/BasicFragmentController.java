/*
 * Abstract base for list-fragment controllers that, besides the view registration inherited from
 * ListenerControllerAdapter, wires listeners onto IModule blocks through an action code.
 */
package com.jalvirex.android.quotation.controllers;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TaskScheduler;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;

/**
 * 碎片控制器抽象基类
 */
public abstract class BasicFragmentController extends ListenerControllerAdapter {
    /**
     * 监听模块
     *
     * @param action
     * @param module
     */
    public abstract void register(int action, IModule module);

    /**
     * Delegates unchanged to the superclass implementation.
     */
    @Override
    public TaskScheduler getTaskScheduler() {
        return super.getTaskScheduler();
    }
}
