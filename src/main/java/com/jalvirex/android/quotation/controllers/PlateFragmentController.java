/*
 * Controls the sector (plate) list fragment. Pull-down reloads it. A row tap opens the
 * member-stock list of that sector. A header tap opens the full list for that module, using sort
 * settings stored in the module's tag map. Both taps pause the fragment first and launch
 * ListMoreActivity with a service class and sort extras.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.PlateListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.services.PlateListServiceImpl;

import java.util.Map;

/**
 * ON_PULL_TO_REFRESH has the same value, 999, as in OptionalListFragmentController.
 */
public class PlateFragmentController extends BasicFragmentController implements IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener{
    public static final int ON_PULL_TO_REFRESH = 999;
    private PlateListFragment mFragment = null;
    private TKFragmentActivity mActivity;

    /**
     * The fragment must be a PlateListFragment, or the cast throws. The activity is captured once
     * here, so the controller must be built while the fragment is attached; otherwise mActivity is
     * null and later taps fail.
     */
    public PlateFragmentController(BasicListFragment fragment){
        this.mFragment = (PlateListFragment) fragment;
        this.mActivity=(TKFragmentActivity) fragment.getActivity();
    }

    /**
     * Only pull-to-refresh is bound, and the view must be a PullToRefreshScrollView; any other id
     * is ignored.
     */
    @Override
    public void register(int id, View view) {
        switch (id) {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshScrollView)view).setOnRefreshListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void register(int id, IModule iModule) {
        switch (id) {
            case IModule.ON_ITEM_CLICK:
                iModule.setOnItemClickListener(this);
                break;
            case IModule.ON_VIEW_CLICK:
                iModule.setOnViewClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mFragment.onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * The row object must be a ListCacheBean; its name becomes the title and its code selects the
     * sector.
     */
    @Override
    public void onItemClick(IModule iModule, Object o) {
        mFragment.onFragmentPause();
        ListCacheBean bean=(ListCacheBean)o;
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        intent.putExtra("class", HSListServiceImpl.class);
        intent.putExtra("title",bean.getName());
        // Sort settings for the member list are fixed: sortBy 1, order 0 and sort column index 3,
        // with three fixed column headings.
        intent.putExtra("subtitle",new String[]{"名称代码","现价","涨跌幅"});
        intent.putExtra("type", HSListServiceImpl.PLATE_MEMBERS_STOCK);
        intent.putExtra("plateCode",bean.getCode());
        intent.putExtra("sortBy",1);
        intent.putExtra("order",0);
        intent.putExtra("sortByColIndex",3);
        mActivity.startActivity(intent);
    }

    /**
     * The module's tag must be a Map whose "type", "sortBy", "order" and "sortByColIndex" entries
     * are Integers. The header text s becomes the title, and the module's own subtitle content
     * supplies the column headings.
     */
    @Override
    public void onViewClick(IModule iModule, View view, String s) {
        mFragment.onFragmentPause();
        Map map=(Map) iModule.getModuleTag();
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        intent.putExtra("class", PlateListServiceImpl.class);
        intent.putExtra("title",s);
        intent.putExtra("subtitle",iModule.getModuleSubTitleContent());
        intent.putExtra("type", (Integer) map.get("type"));
        intent.putExtra("sortBy",(Integer)map.get("sortBy"));
        intent.putExtra("order",(Integer)map.get("order"));
        intent.putExtra("sortByColIndex",(Integer)map.get("sortByColIndex"));
        mActivity.startActivity(intent);
    }
}
