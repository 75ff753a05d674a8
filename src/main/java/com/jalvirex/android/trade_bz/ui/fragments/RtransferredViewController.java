/*
 * Connects click events from the four menu views of RtransferredFragment to that fragment's
 * matching click methods, using each view's id.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.BaseController;

class RtransferredViewController extends BaseController implements View.OnClickListener{

    /**
     * Keeps the fragment whose four click methods are called back from onClick.
     */
    private RtransferredFragment mSelectFragment;

    public RtransferredViewController(RtransferredFragment mFragment) {
        mSelectFragment= mFragment;
    }

    @Override
    public void register(int type, View view) {
        // Only type ON_CLICK is handled; a view registered with any other type gets no listener.
        switch (type){
            // plain click listener
            case ON_CLICK:
                view.setOnClickListener(this);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the four menu ids is ignored.
        int id = v.getId();
        if(id== R.id.tv_collateral_security_in){
            mSelectFragment.clickTvCollateralIn();
        }else if(id== R.id.tv_collateral_security_out){
            mSelectFragment.clickTvCollateralOut();
        }else if(id== R.id.tv_collateral_security_lookout){
            mSelectFragment.clickTvCollateralSelect();
        }else if(id== R.id.tv_collateral_security_revocation){
            mSelectFragment.clickTvCollateralRevocation();
        }

    }
}
