/*
 * Shows a menu of four text entries, and each one opens its own activity. Taps are registered with
 * ON_CLICK and go to RtransferredViewController. That controller matches the view id and calls one
 * of the four click methods here, which start the matching activity with the host activity as
 * context. initData must run before setListeners so the controller passed to registerListener
 * exists.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterInActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterOutActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RcollaterSelectActivity;
import com.jalvirex.android.trade_bz.ui.activitys.RtransferredActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;

public class RtransferredFragment extends AbsBaseFragment {


    private RtransferredViewController mController;
    /**
     * The cast in initData requires a SecuritiesMarginActivity host. The field then serves as the
     * Intent context for every launch below.
     */
    private SecuritiesMarginActivity mActivity;
    private TextView mTvCollateralIn;
    private TextView mTvCollateralOut;
    private TextView mTvCollateralSelect;
    private TextView mTvCollateralRevocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_r_transferred, null);
        findViews(view);
        initData();
        setListeners();
        // No data is loaded here; initViews only calls the empty setTheme.
        initViews();

        return view;
    }

    @Override
    protected void findViews(View view) {
        mTvCollateralIn = (TextView) view.findViewById(R.id.tv_collateral_security_in);
        mTvCollateralOut = (TextView) view.findViewById(R.id.tv_collateral_security_out);
        mTvCollateralSelect = (TextView) view.findViewById(R.id.tv_collateral_security_lookout);
        mTvCollateralRevocation = (TextView) view.findViewById(R.id.tv_collateral_security_revocation);
    }

    @Override
    protected void setListeners() {

        // ON_CLICK: plain click listener
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvCollateralIn, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvCollateralOut, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvCollateralSelect, mController);
        registerListener(ListenerControllerAdapter.ON_CLICK, mTvCollateralRevocation, mController);
    }

    @Override
    protected void initData() {
        mActivity = (SecuritiesMarginActivity) getActivity();
        mController = new RtransferredViewController(this);
    }

    @Override
    protected void initViews() {
        setTheme();
    }

    @Override
    protected void setTheme() {

    }

    public void clickTvCollateralIn() {
        // Each click method starts a new activity with no extras, so the target screen loads its
        // own data.
        Intent tvCollateralInIntent = new Intent(mActivity, RcollaterInActivity.class);
        startActivity(tvCollateralInIntent);
    }

    public void clickTvCollateralOut() {
        Intent tvCollateralOutIntent = new Intent(mActivity, RcollaterOutActivity.class);
        startActivity(tvCollateralOutIntent);
    }

    public void clickTvCollateralSelect() {
        Intent tvCollateralSelectIntent = new Intent(mActivity, RcollaterSelectActivity.class);
        startActivity(tvCollateralSelectIntent);
    }

    public void clickTvCollateralRevocation() {
        // Opens RtransferredActivity, the host type that RtransferRevocationFragment casts its
        // activity to.
        Intent tvCollateralRevocationIntent = new Intent(mActivity, RtransferredActivity.class);
        startActivity(tvCollateralRevocationIntent);
    }
}
