/*
 * Opens the landscape stock detail screen when the five-day chart is tapped, passing the stock's
 * name, market, code, type and color from the chart fragment and starting it from the activity
 * given at construction.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.fragments.chartfragments.FiveDayChartFragment;

/**
 * 五日K线碎片控制器
 */
public class FiveDayFragmentController extends ListenerControllerAdapter implements View.OnClickListener {
    /**
     * 五日K线图碎片
     */
    private FiveDayChartFragment mFragment = null;

    /**
     * 碎片所在的对象
     */
    private TKFragmentActivity mActivity = null;

    /**
     * 构造函数
     *
     * @param fragment
     * @param activity
     */
    public FiveDayFragmentController(FiveDayChartFragment fragment, TKFragmentActivity activity) {
        // Both references are kept for the controller's life; the activity is taken as given
        // rather than read from the fragment.
        this.mFragment = fragment;
        this.mActivity = activity;
    }

    /**
     * 监听控件
     *
     * @param action
     * @param view
     */
    @Override
    public void register(int action, View view) {
        // Only ON_CLICK attaches a click listener. Any other action code is ignored.
        switch (action) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * 互动
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only the view with id fragment_fiveday_chartview reacts; other registered views are
        // ignored.
        if (view.getId() == R.id.fragment_fiveday_chartview) {
            //创建一个打开横屏股票详情页面的Intent
            Intent intent = new Intent(mActivity, StockDetailsHorizontalFragmentActivity.class);
            intent.putExtra("stockName", mFragment.getmName());
            intent.putExtra("stockMarket", mFragment.getmMarket());
            intent.putExtra("stockCode", mFragment.getmCode());
            intent.putExtra("stockType", mFragment.getmType());
            // serviceType 1 marks the five-day entry; the day K-line controller sends 2 and the
            // intraday controller 0 or 5 to the same activity.
            intent.putExtra("serviceType", 1);
            intent.putExtra("color", mFragment.getColor());

            //打开横屏股票详情页面
            mActivity.startActivity(intent);
        }
    }
}
