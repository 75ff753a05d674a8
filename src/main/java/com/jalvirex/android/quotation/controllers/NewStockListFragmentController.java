/*
 * Routes user events from the new-stock list fragment to screen launches and refreshes. The
 * fragment hands its views and modules to the two register overloads, which attach this object as
 * a refresh, click, item-click or view-click listener according to the type code. A pull-down
 * calls back into the fragment's onRefresh. Item clicks pause the fragment and open a calendar
 * detail or stock detail screen. A module's own view click opens a longer list screen built from
 * the module's tag, and the calendar entry opens the calendar list only while the fragment reports
 * new stock.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.ListMoreActivity;
import com.jalvirex.android.quotation.activities.NewStockCalendarDetailActivity;
import com.jalvirex.android.quotation.activities.NewStockCalendarListActivity;
import com.jalvirex.android.quotation.activities.StockDetailsFragmentActivity;
import com.jalvirex.android.quotation.fragments.BasicListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.NewStockListFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshBase;
import com.jalvirex.android.quotation.views.pulltorefresh.PullToRefreshScrollView;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.NewStockCalendarBean;
import com.jalvirex.aqf.services.NewStockListServiceImpl;

import java.util.Map;

/**
 * @Description: 新股列表界面控制器
 */
public class NewStockListFragmentController extends BasicFragmentController implements View.OnClickListener, IModule.OnItemClickListener, IModule.OnViewClickListener, PullToRefreshBase.OnRefreshListener
{
    /**
     * Type code for register(int, View); the view passed with it must be a
     * PullToRefreshScrollView, since it is cast without a check.
     */
    public final static int ON_PULL_TO_REFRESH = 999;

    private NewStockListFragment mFragment = null;
    private TKFragmentActivity mActivity;

    /**
     * The argument must be a NewStockListFragment that is already attached to a
     * TKFragmentActivity, because both casts run here and the activity is captured once for every
     * later startActivity call.
     */
    public NewStockListFragmentController(BasicListFragment mFragment)
    {
        this.mFragment = (NewStockListFragment)mFragment;
        this.mActivity = (TKFragmentActivity)mFragment.getActivity();
    }

    @Override public void register(int controllerType, View view)
    {
        switch (controllerType)
        {
            case ON_PULL_TO_REFRESH:
                ((PullToRefreshScrollView)view).setOnRefreshListener(this);
                break;

            case ON_CLICK:
                view.setOnClickListener(this);
                break;

            default:
                break;
        }
    }

    @Override public void register(int controllerType, IModule module)
    {
        switch (controllerType)
        {
            // IModule.ON_ITEM_CLICK wires row clicks and IModule.ON_VIEW_CLICK wires clicks on a module's own views. Other types are
            // ignored.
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

    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        this.mFragment.onRefresh();
    }

    /**
     * Pulling up has no effect; only a pull-down triggers a reload.
     */
    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
    }

    @Override public void onItemClick(IModule module, Object object)
    {
        // The fragment is paused on every item click, before either detail screen is started.
        this.mFragment.onFragmentPause();
        // FOUR_COL_LIST_1_TYPE: new stock calendar module
        if (module.getModuleType() == IModule.FOUR_COL_LIST_1_TYPE)
        {
            // Module type FOUR_COL_LIST_1_TYPE must hand over a NewStockCalendarBean. Every other module must hand
            // over a ListCacheBean, or the cast fails.
            NewStockCalendarBean bean = (NewStockCalendarBean)object;
            Intent intent = new Intent(this.mFragment.getActivity(), NewStockCalendarDetailActivity.class);
            intent.putExtra("stockCode", bean.getCode());
            intent.putExtra("stockMarket", bean.getMarket());
            intent.putExtra("stockName", bean.getName());

            this.mActivity.startActivity(intent);
        }
        else
        {
            ListCacheBean bean = (ListCacheBean)object;
            Intent intent = new Intent(this.mFragment.getActivity(), StockDetailsFragmentActivity.class);
            intent.putExtra("stockName", bean.getName());
            intent.putExtra("stockMarket", bean.getMarket());
            intent.putExtra("stockCode", bean.getCode());
            // Type and column-3 values are sent as text through string concatenation, so a type of
            // 2 arrives as "2" and a null reference arrives as "null".
            intent.putExtra("stockType", "" + bean.getType());
            intent.putExtra("stockUPorDown", "" + bean.getCacheCol3());
            this.mActivity.startActivity(intent);
        }
    }

    @Override public void onViewClick(IModule module, View view, String value)
    {
        // The module tag must be a Map whose "type", "sortBy", "order" and "sortByColIndex"
        // entries are Integers. These four sort settings go to ListMoreActivity together with the
        // clicked title value, the module subtitle and the NewStockListServiceImpl class object.
        Map<String, Object> tag = (Map<String, Object>)module.getModuleTag();
        Intent intent = new Intent(this.mFragment.getActivity(), ListMoreActivity.class);
        intent.putExtra("class", NewStockListServiceImpl.class);
        intent.putExtra("title", value);
        intent.putExtra("subtitle", module.getModuleSubTitleContent());
        intent.putExtra("type", (Integer)tag.get("type"));
        intent.putExtra("sortBy", (Integer)tag.get("sortBy"));
        intent.putExtra("order", (Integer)tag.get("order"));
        intent.putExtra("sortByColIndex", (Integer)tag.get("sortByColIndex"));
        this.mActivity.startActivity(intent);
    }

    @Override public void onClick(View v)
    {
        // Clicks are ignored while the fragment reports no new stock; otherwise only the calendar
        // layout reacts.
        if (this.mFragment.isHaveNewStock())
        {
            if (v.getId() == R.id.new_stock_calendar_LinearLayout)
            {
                Intent intent = new Intent(this.mFragment.getActivity(), NewStockCalendarListActivity.class);
                this.mActivity.startActivity(intent);
            }
        }
    }

}
