/*
 * Routes clicks and radio selections from registered views to FselectRiskFragment. register
 * attaches this controller as either a click listener or a checked-change listener. Clicks are
 * dispatched by view id to the retest, previous-question and next-question handlers. Radio changes
 * are passed on as the checked id.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;
import android.widget.RadioGroup;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.BaseController;

class FselectRiskController extends BaseController implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private FselectRiskFragment mFragment = null;

    public FselectRiskController(FselectRiskFragment fragment) {
        mFragment = fragment;
    }

    /**
     * ON_CLICK gives the view click handling; ON_CHECK requires a RadioGroup, otherwise the cast
     * throws ClassCastException.
     */
    @Override
    public void register(int what,View view) {
        switch (what) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_CHECK:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored, so a new button needs its id added here
        // as well as being registered.
        int id = v.getId();
        if (id == R.id.tv_retest) {
            mFragment.onClickRetest();
        } else if (id == R.id.bu_last_question) {
            mFragment.onClickLastQuestion();
        } else if (id == R.id.bu_next_question) {
            mFragment.onClickNextQuestion();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 as checkedId when its selection is cleared, and that value is
        // forwarded to the fragment unchanged.
        mFragment.onCheckChange(checkedId);

    }
}
