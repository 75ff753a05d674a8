/*
 * Builds the margin-trading menu. Each item view listed in ITEM_IDS gets the same controller as
 * its click handler, and the controller calls the matching public click method here. Most of these
 * methods only show a "not opened" toast. Revocation starts RrevocationActivity, and "more" moves
 * the host pager to its last page. setListeners looks views up in mRootView and passes
 * mController, so it must run after the root view is inflated and initData has created the
 * controller.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.thinkive.framework.compatible.ListenerControllerAdapter;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.controllers.RordersController;
import com.jalvirex.android.trade_bz.ui.activitys.RrevocationActivity;
import com.jalvirex.android.trade_bz.ui.activitys.SecuritiesMarginActivity;
import com.jalvirex.android.trade_bz.utils.ToastUtils;

/**
 * 融资融券交易菜单。撤单进入撤单查询，更多进入查询页；其余委托类交易服务端没有对应功能号，只提示未开通。
 */
public class RordersFragment extends AbsBaseFragment {

    /**
     * Every id here must exist in fragment_r_orders, because findViewById's result goes straight
     * to registerListener.
     */
    private static final int[] ITEM_IDS = {R.id.tv_r_buy_in, R.id.tv_r_sell_out, R.id.tv_r_assure_buy,
            R.id.tv_r_assure_sell, R.id.tv_r_sell_coupon_payments, R.id.tv_r_money_payments,
            R.id.tv_r_buy_coupon_payments, R.id.tv_r_payments, R.id.tv_r_equity_trading, R.id.tv_r_revocation,
            R.id.tv_r_more};

    /**
     * Receives the clicks of all menu items and forwards them to the click methods below.
     */
    private RordersController mController;
    /**
     * Kept as a field because setListeners looks the item views up in it after inflation.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_r_orders, null);
        findViews(mRootView);
        initData();
        setListeners();
        initViews();
        return mRootView;
    }

    @Override
    protected void findViews(View view) {
    }

    @Override
    protected void initData() {
        mController = new RordersController(this);
    }

    @Override
    protected void setListeners() {
        // One registration per id, all with the ON_CLICK type and the same controller.
        for (int id : ITEM_IDS) {
            registerListener(ListenerControllerAdapter.ON_CLICK, mRootView.findViewById(id), mController);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setTheme() {
    }

    /**
     * Shared by every entry the server has no function number for, so each of those taps shows the
     * same toast.
     */
    private void notOpened() {
        ToastUtils.toast(getActivity(), "该业务暂未开通");
    }

    public void clickBuyIn() {
        notOpened();
    }

    public void clickSellOut() {
        notOpened();
    }

    public void clickGuaranteeIn() {
        notOpened();
    }

    public void clickGuaranteeOut() {
        notOpened();
    }

    public void clickSellTicket() {
        notOpened();
    }

    public void clickCashToMonty() {
        notOpened();
    }

    public void clickSellTicketToTicket() {
        notOpened();
    }

    public void clickTheTicket() {
        notOpened();
    }

    public void clickEquityTrading() {
        notOpened();
    }

    public void clickRevocation() {
        startActivity(new Intent(getActivity(), RrevocationActivity.class));
    }

    public void clickMore() {
        // The cast requires this fragment to be hosted by SecuritiesMarginActivity.
        SecuritiesMarginActivity activity = (SecuritiesMarginActivity) getActivity();
        // Goes to the pager's last index, count minus one, so with 3 pages it selects item 2
        // whatever the page count is.
        activity.getViewPager().setCurrentItem(activity.getViewPager().getAdapter().getCount() - 1);
    }
}
