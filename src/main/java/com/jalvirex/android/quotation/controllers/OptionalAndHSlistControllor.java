/*
 * Forwards pull-down refreshes from a PullToRefreshScrollView to the list fragment's onRefresh.
 * Only the ON_PULL_TO_REFRESH type in register(int, View) attaches a listener; module registration
 * and pull-up do nothing.
 */
package com.jalvirex.android.quotation.controllers;

import android.view.View;

import com.jalvirex.android.quotation.fragments.OptionalAndHSlistFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;

/**
 * @Description: 自选继续关注和沪深A股列表界面控制器
 */
public class OptionalAndHSlistControllor extends BasicFragmentController implements PullToRefreshBase.OnRefreshListener
{
    public final static int ON_PULL_TO_REFRESH = 999;

    private OptionalAndHSlistFragment mFragment = null;

    public OptionalAndHSlistControllor(OptionalAndHSlistFragment mFragment)
    {
        this.mFragment = mFragment;
    }

    /**
     * Modules are never wired here, so item and view clicks inside them get no listener from this
     * controller.
     */
    @Override public void register(int controllerType, IModule module)
    {
    }

    @Override public void register(int controllerType, View view)
    {
        switch (controllerType)
        {
            // The view must be a PullToRefreshScrollView, as it is cast without a check; any other
            // type code is ignored.
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshScrollView)view).setOnRefreshListener(this);
                break;

            default:
                break;
        }
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        this.mFragment.onRefresh();
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
    }

}
