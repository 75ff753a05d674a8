/*
 * Connects the bond quotation list fragment to user input: pull-down refresh reloads the fragment,
 * tapping a row opens the stock detail screen, and tapping a module's header view opens the full
 * list page. The fragment registers its views and modules through the two register overloads with
 * action codes, and this controller then receives the callbacks. Each navigation pauses the
 * fragment first, then builds an Intent from the clicked bean or the module's tag and starts it
 * from the activity captured at construction.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.BondListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.BondListServiceImpl;

import java.util.Map;

/**
 * 债券行情碎片控制器
 */
public class BondsListFragmentController extends BasicFragmentController implements IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * 下拉刷新
     */
    public static final int ON_PULL_TO_REFRESH = 999;

    /**
     * 债券行情碎片
     */
    private BondListFragment mFragment = null;

    /**
     * 碎片所在的Activity
     */
    private TKFragmentActivity mActivity;

    /**
     * 构造
     *
     * @param fragment
     */
    public BondsListFragmentController(BasicListFragment fragment) {
        // The fragment must be a BondListFragment or the cast throws ClassCastException, and it
        // must already be attached, since its activity is read once here and reused for every
        // later navigation.
        mFragment = (BondListFragment) fragment;
        mActivity = (TKFragmentActivity) fragment.getActivity();
    }

    /**
     * 监听布局
     *
     * @param action
     * @param view
     */
    @Override
    public void register(int action, View view) {
        // Only ON_PULL_TO_REFRESH (999) is handled, and the view must then be a
        // PullToRefreshScrollView; other codes are ignored.
        switch (action) {
            case ON_PULL_TO_REFRESH:  // 下拉刷新监听
                ((PullToRefreshScrollView) view).setOnRefreshListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * 监听模块
     *
     * @param action
     * @param module
     */
    @Override
    public void register(int action, IModule module) {
        // Action IModule.ON_ITEM_CLICK routes the module's item clicks and IModule.ON_VIEW_CLICK its view clicks to this controller.
        // Any other code leaves the module untouched.
        switch (action) {
            case IModule.ON_ITEM_CLICK:
                module.setOnItemClickListener(BondsListFragmentController.this);
                break;
            case IModule.ON_VIEW_CLICK:
                module.setOnViewClickListener(BondsListFragmentController.this);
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
     * Pulling up does nothing; only the pull-down gesture reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(IModule module, Object item) {
        mFragment.onFragmentPause();

        //获得选中的bean对象
        ListCacheBean bean = (ListCacheBean) item;

        //创建打开股票详情页的Intent
        Intent intent = new Intent(mFragment.getActivity(), StockDetailsFragmentActivity.class);
        // The item must be a ListCacheBean or the cast above throws; type and the third cache
        // column are sent as strings built by concatenation, so a type of 5 arrives as "5", while
        // name, market and code are passed as returned.
        intent.putExtra("stockName", bean.getName());
        intent.putExtra("stockMarket", bean.getMarket());
        intent.putExtra("stockCode", bean.getCode());
        intent.putExtra("stockType", "" + bean.getType());
        intent.putExtra("stockUPorDown", "" + bean.getCacheCol3());

        //打开股票详情Activity
        mActivity.startActivity(intent);
    }

    @Override
    public void onViewClick(IModule module, View view, String title) {
        //暂停Fragment
        mFragment.onFragmentPause();

        // The module tag must be a Map holding Integer values under type, sortBy, order and
        // sortByColIndex, which are copied into the more-list Intent.
        Map moduleTag = (Map) module.getModuleTag();
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        // The service class itself travels as a Serializable extra under "class", beside the title
        // and the module's subtitle text.
        intent.putExtra("class", BondListServiceImpl.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", module.getModuleSubTitleContent());
        // Casting to Integer selects the Serializable overload of putExtra, so a key absent from
        // the tag is stored as null instead of failing here.
        intent.putExtra("type", (Integer) moduleTag.get("type"));
        intent.putExtra("sortBy", (Integer) moduleTag.get("sortBy"));
        intent.putExtra("order", (Integer) moduleTag.get("order"));
        intent.putExtra("sortByColIndex", (Integer) moduleTag.get("sortByColIndex"));
        mActivity.startActivity(intent);
    }
}
