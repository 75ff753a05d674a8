/*
 * Wires the order-book (pankou) fragment's views to this controller by id. Every click on a
 * registered view opens the landscape stock-details screen with the fragment's current stock
 * fields. Item click, touch and radio-change callbacks are attached but do nothing.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.fragments.chartfragments.PanKouFragment;

/**
 * 盘口 逻辑控制
 */
public class PankouFramentController extends ListenerControllerAdapter implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Register id for binding a RadioGroup; StockChartFragmentController uses the same value.
     */
    public static final int ON_CHANGE = 10066321;
    private PanKouFragment mFragment = null;
    private TKFragmentActivity mActivity = null;

    public PankouFramentController(PanKouFragment fragment, TKFragmentActivity activity) {
        this.mFragment = fragment;
        this.mActivity = activity;
    }

    @Override
    public void register(int id, View view) {
        // ON_ITEM_CLICK needs an AbsListView and ON_CHANGE needs a RadioGroup, or the cast throws.
        // Unknown ids are ignored.
        switch (id) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_ITEM_CLICK:
                // 接入网格 回调函数
                ((AbsListView) view).setOnItemClickListener(this);
                break;
            case ON_TOUCH:
                // 接入onTouch 回调函数
                view.setOnTouchListener(this);
                break;
            case ON_CHANGE:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Every view registered with ON_CLICK leads here, whatever its id. The stock name, market,
     * code, type and color are read from the fragment at tap time.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mActivity, StockDetailsHorizontalFragmentActivity.class);
        intent.putExtra("stockName", mFragment.getmName());
        intent.putExtra("stockMarket", mFragment.getmMarket());
        intent.putExtra("stockCode", mFragment.getmCode());
        intent.putExtra("stockType", mFragment.getmType());
        intent.putExtra("serviceType", 5);
        intent.putExtra("color",mFragment.getColor());
        mActivity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Returning false leaves the touch unconsumed, so the view's own handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
