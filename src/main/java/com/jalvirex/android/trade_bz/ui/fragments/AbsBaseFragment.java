/*
 * Base for trade fragments. It declares the setup hooks that subclasses call from onCreateView,
 * holds the page name that the pager adapter uses as a tab title, and passes listener registration
 * on to a controller.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;

/**
 * 交易模块Fragment基类。子类在 onCreateView 里自己依次调用 findViews、initData、setListeners、initViews。
 */
public abstract class AbsBaseFragment extends Fragment {
    /** 作为标签页时显示的名称 */
    private String mName = "";

    protected abstract void findViews(View view);

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void setListeners();

    protected abstract void setTheme();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The controller decides what the event type means for the view; this method only delegates to
     * it.
     */
    public void registerListener(int eventType, View view, ListenerControllerAdapter controller) {
        controller.register(eventType, view);
    }
}
