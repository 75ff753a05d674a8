/*
 * Connects an IndexListFragment's pull-to-refresh view and list modules to handlers that the
 * fragment registers by key. A pull-down calls the fragment's onRefresh. A row tap pauses the
 * fragment and opens StockDetailsFragmentActivity with the row's name, market, code, type and
 * third cache column. A tap on a module's view pauses the fragment and opens ListMoreActivity with
 * IndexListServiceImpl and the sort settings held in the module's tag. The fragment and its
 * activity are captured in the constructor and shared by all handlers.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.IndexListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.IndexListServiceImpl;

import java.util.Map;

public class IndexListFragmentController extends BasicFragmentController implements IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener{

    /**
     * Key for register(int, View). The view passed must be a PullToRefreshScrollView.
     */
    public static final int ON_PULL_TO_REFRESH = 999;
    private IndexListFragment mFragment = null;
    private TKFragmentActivity mActivity;

    /**
     * The fragment must be an IndexListFragment attached to a TKFragmentActivity when this runs,
     * because getActivity() is read only once.
     */
    public IndexListFragmentController(BasicListFragment fragment) {
        mFragment = (IndexListFragment)fragment;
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
            // Keys IModule.ON_ITEM_CLICK and IModule.ON_VIEW_CLICK must match the keys the fragment passes. Other keys are ignored.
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
     * Pull-up does nothing; only pull-down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * itemData must be a ListCacheBean. Type and the third cache column are sent as strings, so a
     * type of 2 arrives as "2".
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
     * sortByColIndex. The subtitle content supplies the column headers for the opened list.
     */
    @Override
    public void onViewClick(IModule module, View view,String Title) {
        mFragment.onFragmentPause();
        Map moduleTag = (Map)module.getModuleTag();
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        intent.putExtra("class", IndexListServiceImpl.class);
        intent.putExtra("title", Title);
        intent.putExtra("subtitle", module.getModuleSubTitleContent());
        intent.putExtra("type",(Integer)moduleTag.get("type"));
        intent.putExtra("sortBy",(Integer)moduleTag.get("sortBy"));
        intent.putExtra("order", (Integer) moduleTag.get("order"));
        intent.putExtra("sortByColIndex", (Integer)moduleTag.get("sortByColIndex"));
        mActivity.startActivity(intent);
    }
}
