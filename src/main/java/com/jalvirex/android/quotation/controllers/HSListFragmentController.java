/*
 * Connects an HSListFragment's pull-to-refresh view and list modules to handlers, registered by
 * key from the fragment. A pull-down calls the fragment's onRefresh. A row tap pauses the fragment
 * and then branches on the row's code. Codes containing BK open ListMoreActivity listing that
 * plate's member stocks with a fixed sort. Any other code opens StockDetailsFragmentActivity. A
 * tap on a module's view opens ListMoreActivity with settings read from the module's tag, using
 * HSListServiceImpl as the service class.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.HSListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.HSListServiceImpl;

import java.util.Map;

public class HSListFragmentController extends BasicFragmentController implements IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener{

    /**
     * Key for register(int, View). The view must be a PullToRefreshScrollView, or the cast fails.
     */
    public static final int ON_PULL_TO_REFRESH = 999;
    private HSListFragment mFragment = null;
    private TKFragmentActivity mActivity;

    /**
     * The fragment must be an HSListFragment already attached to a TKFragmentActivity, since the
     * activity is captured once here.
     */
    public HSListFragmentController(BasicListFragment fragment) {
        mFragment = (HSListFragment)fragment;
        mActivity = (TKFragmentActivity) mFragment.getActivity();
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
            // Keys IModule.ON_ITEM_CLICK and IModule.ON_VIEW_CLICK must match the keys the fragment passes. Other keys attach
            // nothing.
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
     * Pull-up is left empty, and no paging happens from this view.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * itemData must be a ListCacheBean, and the fragment is paused before either branch runs. The
     * test is contains, not startsWith. A code holding BK anywhere takes the plate branch; for
     * example, "BK0475" opens its member list, while "600000" opens stock details.
     */
    @Override
    public void onItemClick(IModule module, Object itemData) {
        ListCacheBean cacheBean = (ListCacheBean)itemData;
        mFragment.onFragmentPause();
        if(!cacheBean.getCode().contains("BK")){
        Intent intent = new Intent(mFragment.getActivity(),StockDetailsFragmentActivity.class);
        intent.putExtra("stockName", cacheBean.getName());
        intent.putExtra("stockMarket",cacheBean.getMarket());
        intent.putExtra("stockCode",cacheBean.getCode());
        intent.putExtra("stockType",""+cacheBean.getType());
        intent.putExtra("stockUPorDown",""+cacheBean.getCacheCol3());
        mActivity.startActivity(intent);
        }else {
            // plate codes open the plate's stock list instead of stock details
            Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
            intent.putExtra("class", HSListServiceImpl.class);
            intent.putExtra("title", cacheBean.getName());
            // These fixed values are the three column headers, type PLATE_MEMBERS_STOCK, sortBy 1, order 0 and
            // sortByColIndex 3. ListMoreActivityController sends the same values for the same
            // case, so change both together.
            intent.putExtra("subtitle", new String[]{"名称代码", "现价", "涨跌幅"});
            intent.putExtra("type", HSListServiceImpl.PLATE_MEMBERS_STOCK);
            // The tapped row's own code goes out as plateCode. This is the only extra the plate
            // branch adds beyond those that onViewClick sends.
            intent.putExtra("plateCode",cacheBean.getCode());
            intent.putExtra("sortBy", 1);
            intent.putExtra("order", 0);
            intent.putExtra("sortByColIndex", 3);
            mActivity.startActivity(intent);
        }


    }

    /**
     * Opens the full list without calling onFragmentPause. The tag must be a Map with Integer
     * values under type, sortBy, order and sortByColIndex.
     */
    @Override
    public void onViewClick(IModule module, View view,String Title) {
        Map moduleTag = (Map)module.getModuleTag();
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        intent.putExtra("class", HSListServiceImpl.class);
        intent.putExtra("title", Title);
        intent.putExtra("subtitle", module.getModuleSubTitleContent());
        intent.putExtra("type",(Integer)moduleTag.get("type"));
        intent.putExtra("sortBy",(Integer)moduleTag.get("sortBy"));
        intent.putExtra("order", (Integer) moduleTag.get("order"));
        intent.putExtra("sortByColIndex", (Integer)moduleTag.get("sortByColIndex"));

        mActivity.startActivity(intent);
    }
}
