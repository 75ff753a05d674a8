/*
 * Switches the stock chart fragment between its chart pages when a radio button is clicked. Each
 * of the six main radios turns off the refresh flag, shows the page at its index and resets the
 * minute-chart label. The minutes radio opens a popup, whose four choices call selectMin with a
 * code and a label. RadioGroup changes are bound but ignored; all switching goes through onClick.
 */
package com.jalvirex.android.quotation.controllers;

import android.view.View;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.fragments.chartfragments.StockChartFragment;

/**
 * 行情 逻辑控制
 */
public class StockChartFragmentController extends ListenerControllerAdapter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    public static final int ON_CHANGE = 10066321;
    private StockChartFragment mFragment = null;
    private TKFragmentActivity mActivity = null;

    public StockChartFragmentController(StockChartFragment fragment, TKFragmentActivity activity) {
        this.mFragment = fragment;
        this.mActivity = activity;
    }

    @Override
    public void register(int id, View view) {
        switch (id) {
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
     * The six main radios map in order to page indices 0 to 5. Each one first calls
     * setIsNeedRefrsh(false) and afterwards resets the minute button label to "分钟" through
     * changRadioButtonLive(false, …).
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_chart_radio_fenshi) {
            mFragment.setIsNeedRefrsh(false);
            mFragment.showFragment(0);
            mFragment.changRadioButtonLive(false,"分钟");
        } else if (view.getId() == R.id.fragment_chart_radio_pankou) {
            mFragment.setIsNeedRefrsh(false);
            mFragment.showFragment(1);
            mFragment.changRadioButtonLive(false,"分钟");
        } else if (view.getId() == R.id.fragment_chart_radio_five_fenshi) {
            mFragment.setIsNeedRefrsh(false);
            mFragment.showFragment(2);
            mFragment.changRadioButtonLive(false,"分钟");
        } else if (view.getId() == R.id.fragment_chart_radio_dayk) {
            mFragment.setIsNeedRefrsh(false);
            mFragment.showFragment(3);
            mFragment.changRadioButtonLive(false,"分钟");
        } else if (view.getId() == R.id.fragment_chart_radio_weekk) {
            mFragment.setIsNeedRefrsh(false);
            mFragment.showFragment(4);
            mFragment.changRadioButtonLive(false,"分钟");
        } else if (view.getId() == R.id.fragment_chart_radio_monthk) {
            mFragment.setIsNeedRefrsh(false);
            mFragment.showFragment(5);
            mFragment.changRadioButtonLive(false,"分钟");
        } else if (view.getId() == R.id.fragment_chart_radio_minutesk) {
            // The minutes radio only shows the popup; the page changes when one of the four
            // choices below is picked.
            mFragment.showMinPOP();
        }else if (view.getId() == R.id.fragment_hq_min_select_five) {//5分钟
            mFragment.selectMin(9,"5分");
        }else if (view.getId() == R.id.fragment_hq_min_select_fifteen) {//15分钟
            mFragment.selectMin(10,"15分");
        }else if (view.getId() == R.id.fragment_hq_min_select_thirty) {//30分钟
            mFragment.selectMin(11,"30分");
        }else if (view.getId() == R.id.fragment_hq_min_select_sixty) {//60分钟
            mFragment.selectMin(12,"60分");
        }
    }

    /**
     * Empty: checked-state changes trigger no action, so page switching happens only through the
     * click handlers.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
