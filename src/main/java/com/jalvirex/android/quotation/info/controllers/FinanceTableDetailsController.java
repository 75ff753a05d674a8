/*
 * Wires click and radio-group events on the finance table detail screen back to its activity.
 * register attaches this object as the listener for a view. The back image then closes the
 * activity, and picking a period radio button passes that period's label from string resources to
 * the activity's fragments.
 */
package com.jalvirex.android.quotation.info.controllers;

import android.view.View;
import android.widget.RadioGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.quotation.info.R;
import com.jalvirex.android.quotation.info.activities.FinanceDetailFragmentActivity;

public class FinanceTableDetailsController extends ListenerControllerAdapter implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{
    private FinanceDetailFragmentActivity mActivity;
    public static final int ON_SWIPE_BACK = 1000;

    public FinanceTableDetailsController(FinanceDetailFragmentActivity activity){
        mActivity = activity;
    }

    /**
     * Attaches this object only for the inherited ON_CLICK and ON_CHECK events, and ignores any
     * other event value. An ON_CHECK view that is not a RadioGroup fails the cast.
     */
    @Override
    public void register(int event, View view) {
        switch(event){
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_CHECK:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_info_finance_details_back_img) {
            mActivity.finish();
        }
    }

    /**
     * The fragments receive the resource text, not the button id, so the period label comes from
     * the string resources. An id outside the five period buttons changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.rb_seasonAll) {
            mActivity.setDataToFragments(mActivity.getResources().getString(R.string.finance_table_season_all));
        }else if(checkedId == R.id.rb_seasonFirst) {
            mActivity.setDataToFragments(mActivity.getResources().getString(R.string.finance_table_season_first));
        }else if(checkedId == R.id.rb_seasonHalf) {
            mActivity.setDataToFragments(mActivity.getResources().getString(R.string.finance_table_season_half));
        }else if(checkedId == R.id.rb_seasonThird) {
            mActivity.setDataToFragments(mActivity.getResources().getString(R.string.finance_table_season_third));
        }else if(checkedId == R.id.rb_seasonYear) {
            mActivity.setDataToFragments(mActivity.getResources().getString(R.string.finance_table_season_year));
        }
    }
}
