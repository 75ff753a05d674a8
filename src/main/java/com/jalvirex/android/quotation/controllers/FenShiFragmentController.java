/*
 * Handles taps on the intraday chart fragment: tapping the chart or the handicap list opens the
 * landscape stock detail screen for the same stock, each with its own serviceType. Stock identity
 * and color come from the fragment's getters, and the activity given at construction starts the
 * screen. Radio-group changes and list item clicks are accepted as listener types but have empty
 * bodies.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockDetailsHorizontalFragmentActivity;
import com.jalvirex.android.quotation.fragments.chartfragments.FenShiChartFragment;

/**
 * 分时图碎片控制器
 */
public class FenShiFragmentController extends ListenerControllerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 切换监听
     */
    public static final int ON_CHANGE = 10066321;

    /**
     * 分时图碎片
     */
    private FenShiChartFragment mFragment = null;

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
    public FenShiFragmentController(FenShiChartFragment fragment, TKFragmentActivity activity) {
        this.mFragment = fragment;
        this.mActivity = activity;
    }

    /**
     * 监听布局
     *
     * @param action
     * @param view
     */
    @Override
    public void register(int action, View view) {
        // ON_CLICK attaches click handling. ON_CHANGE expects a RadioGroup. Other codes are
        // ignored.
        switch (action) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_CHANGE:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Two views are told apart by id; any other registered view is ignored.
        if (view.getId() == R.id.fragment_fenshi_chartview) {
            //创建打开横屏分时图页面的Intent
            Intent intent = new Intent(mActivity, StockDetailsHorizontalFragmentActivity.class);
            intent.putExtra("stockName", mFragment.getmName());
            intent.putExtra("stockMarket", mFragment.getmMarket());
            intent.putExtra("stockCode", mFragment.getmCode());
            intent.putExtra("stockType", mFragment.getmType());
            // serviceType 0 is used for the chart view, while the handicap list below sends 5; the
            // five-day and day K-line controllers use 1 and 2.
            intent.putExtra("serviceType", 0);
            intent.putExtra("color", mFragment.getColor());

            //打开横屏分时图的页面
            mActivity.startActivity(intent);
        } else if (view.getId() == R.id.fragment_fenshi_handicap_lv) {
            //创建Intent
            Intent intent = new Intent(mActivity, StockDetailsHorizontalFragmentActivity.class);
            intent.putExtra("stockName", mFragment.getmName());
            intent.putExtra("stockMarket", mFragment.getmMarket());
            intent.putExtra("stockCode", mFragment.getmCode());
            intent.putExtra("stockType", mFragment.getmType());
            // Apart from serviceType 5, this Intent carries the same extras as the chart branch.
            intent.putExtra("serviceType", 5);
            intent.putExtra("color", mFragment.getColor());

            //打开
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A RadioGroup registered under ON_CHANGE receives this listener, but a change of checked
     * button triggers nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
