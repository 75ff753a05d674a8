/*
 * Connects the futures quotation list fragment to user input in the same way as the bond list
 * controller: pull-down reloads, a row tap opens stock details and a module header tap opens the
 * full list. The difference lies in the row tap, where beans from market "SPIF" get their type
 * translated to another code before the detail screen starts.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.FuturesListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.services.FuturesListServiceImpl;

import java.util.Map;

/**
 * 期货行情碎片控制器
 */
public class FuturesListFragmentController extends BasicFragmentController implements IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * 下拉刷新
     */
    public static final int ON_PULL_TO_REFRESH = 999;

    /**
     * 期货行情碎片
     */
    private FuturesListFragment mFragment = null;

    /**
     * 碎片所在的Activity
     */
    private TKFragmentActivity mActivity;

    /**
     * 构造
     *
     * @param fragment
     */
    public FuturesListFragmentController(BasicListFragment fragment) {
        // Requires an attached FuturesListFragment, since the cast fails for any other fragment
        // and the activity is captured only here.
        mFragment = (FuturesListFragment) fragment;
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
        // Only ON_PULL_TO_REFRESH is handled and needs a PullToRefreshScrollView; other codes are
        // ignored.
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
        // Action IModule.ON_ITEM_CLICK routes item clicks and IModule.ON_VIEW_CLICK view clicks to this controller. Other codes
        // leave the module untouched.
        switch (action) {
            case IModule.ON_ITEM_CLICK:
                module.setOnItemClickListener(FuturesListFragmentController.this);
                break;
            case IModule.ON_VIEW_CLICK:
                module.setOnViewClickListener(FuturesListFragmentController.this);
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
     * Pulling up triggers no load.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemClick(IModule module, Object item) {
        // The fragment is paused before the detail screen starts; the item must be a ListCacheBean
        // or the cast below throws.
        mFragment.onFragmentPause();

        //获得选中的bean对象
        ListCacheBean bean = (ListCacheBean) item;

        //创建打开股票详情页的Intent
        Intent intent = new Intent(mFragment.getActivity(), StockDetailsFragmentActivity.class);

        // The market is compared exactly and case-sensitively with "SPIF"; every other market
        // passes its fields through unchanged, with the type as a decimal string.
        if (bean.getMarket().equals("SPIF")) {
            intent.putExtra("stockName", bean.getName());

            // Types 1 to 4 map to "67", "68", "69" and "70" in order, so type 3 becomes "69"; any
            // other type leaves stockType unset.
            if (bean.getType() == 1) {
                intent.putExtra("stockType", "67");
            } else if (bean.getType() == 3) {
                intent.putExtra("stockType", "69");
            } else if (bean.getType() == 2) {
                intent.putExtra("stockType", "68");
            } else if (bean.getType() == 4) {
                intent.putExtra("stockType", "70");
            }
            intent.putExtra("stockCode", bean.getCode());
            intent.putExtra("stockMarket", bean.getMarket());
            intent.putExtra("stockUPorDown", "" + bean.getCacheCol3());
        } else {
            intent.putExtra("stockName", bean.getName());
            intent.putExtra("stockMarket", bean.getMarket());
            intent.putExtra("stockCode", bean.getCode());
            intent.putExtra("stockType", "" + bean.getType());
            intent.putExtra("stockUPorDown", "" + bean.getCacheCol3());
        }

        //打开股票详情Activity
        mActivity.startActivity(intent);
    }

    @Override
    public void onViewClick(IModule module, View view, String title) {
        // The tag must be a Map with Integer entries for type, sortBy, order and sortByColIndex;
        // each cast goes to the Serializable overload of putExtra, so a missing key is stored as
        // null.
        Map moduleTag = (Map) module.getModuleTag();
        Intent intent = new Intent(mFragment.getActivity(), ListMoreActivity.class);
        // Unlike onItemClick, the fragment is not paused before this screen opens.
        intent.putExtra("class", FuturesListServiceImpl.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", module.getModuleSubTitleContent());
        intent.putExtra("type", (Integer) moduleTag.get("type"));
        intent.putExtra("sortBy", (Integer) moduleTag.get("sortBy"));
        intent.putExtra("order", (Integer) moduleTag.get("order"));
        intent.putExtra("sortByColIndex", (Integer) moduleTag.get("sortByColIndex"));
        mActivity.startActivity(intent);
    }
}
