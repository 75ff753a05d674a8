/*
 * Connects a GGTListFragment's pull-to-refresh view and its list modules to handlers. The fragment
 * registers each view or module under a key, and this controller attaches itself as the listener.
 * A pull-down calls the fragment's onRefresh. A row tap opens StockDetailsFragmentActivity for
 * that ListCacheBean. A tap on a module's view opens ListMoreActivity using the sort settings
 * stored in the module's tag, and both kinds of tap pause the fragment first. The fragment and its
 * hosting activity are captured once in the constructor and shared by every handler.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.GGTListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.GGTListServiceImpl;

import java.util.Map;

public class GGTListFragmentController extends BasicFragmentController implements IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener{

    /**
     * Key for register(int, View). The view passed with it must be a PullToRefreshScrollView, or
     * the cast fails.
     */
    public static final int ON_PULL_TO_REFRESH = 999;
    private GGTListFragment mFragment = null;
    private TKFragmentActivity mActivity;

    /**
     * The fragment must be a GGTListFragment that is already attached to a TKFragmentActivity. The
     * activity is read only here, and every later startActivity call uses it.
     */
    public GGTListFragmentController(BasicListFragment fragment) {
        mFragment = (GGTListFragment)fragment;
        mActivity = (TKFragmentActivity)fragment.getActivity();
    }

    @Override
    public void register(int key, View view) {
        switch (key) {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshScrollView)view).setOnRefreshListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void register(int key, IModule module) {
        switch (key) {
            // Keys IModule.ON_ITEM_CLICK and IModule.ON_VIEW_CLICK must match the keys the fragment passes. Any other key leaves the
            // module without listeners.
            case IModule.ON_ITEM_CLICK:
                module.setOnItemClickListener(this);
                break;
            case IModule.ON_VIEW_CLICK:
                module.setOnViewClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onRefresh();
    }

    /**
     * Pull-up is left empty, so only a pull-down reloads this fragment.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * itemData must be a ListCacheBean. Type and the third cache column are turned into strings by
     * concatenation, so a type of 1 arrives as "1".
     */
    @Override
    public void onItemClick(IModule module, Object itemData) {
        mFragment.onFragmentPause();
        ListCacheBean cacheBean = (ListCacheBean)itemData;
        Intent intent = new Intent(mFragment.getActivity(),StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", cacheBean.getName());
        intent.putExtra("stockMarket",cacheBean.getMarket());
        intent.putExtra("stockCode",cacheBean.getCode());
        intent.putExtra("stockType",""+cacheBean.getType());
        intent.putExtra("stockUPorDown",""+cacheBean.getCacheCol3());
        mActivity.startActivity(intent);
    }

    /**
     * The module tag must be a Map with Integer values under type, sortBy, order and
     * sortByColIndex. The title comes from the caller and the column headers from the module's
     * subtitle content. GGTListServiceImpl is sent as the Class object under "class", which ties
     * the opened list to this controller's service.
     */
    @Override
    public void onViewClick(IModule module, View view,String Title) {
        Map moduleTag = (Map)module.getModuleTag();
        mFragment.onFragmentPause();
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        intent.putExtra("class", GGTListServiceImpl.class);
        intent.putExtra("title", Title);
        intent.putExtra("subtitle", module.getModuleSubTitleContent());
        intent.putExtra("type",(Integer)moduleTag.get("type"));
        intent.putExtra("sortBy",(Integer)moduleTag.get("sortBy"));
        intent.putExtra("order", (Integer) moduleTag.get("order"));
        intent.putExtra("sortByColIndex", (Integer)moduleTag.get("sortByColIndex"));
        mActivity.startActivity(intent);
    }
}
