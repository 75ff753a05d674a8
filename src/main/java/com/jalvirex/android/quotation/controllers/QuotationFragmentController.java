/*
 * Handles clicks on the market tab's toolbar. Each registered view's id selects one action:
 * refresh the fragment, open stock search, or enter edit mode, delete or finish editing the watch
 * list.
 */
package com.jalvirex.android.quotation.controllers;

import android.content.Intent;
import android.view.View;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.StockCodeSearchActivity;
import com.jalvirex.android.quotation.fragments.QuotationFragment;
import com.jalvirex.android.quotation.fragments.listfragments.modules.IModule;

/**
 * 行情tab 逻辑控制
 */
public class QuotationFragmentController extends BasicFragmentController implements View.OnClickListener {
    private QuotationFragment quotationFragment;

    public QuotationFragmentController(QuotationFragment quotationFragment) {
        this.quotationFragment = quotationFragment;
    }

    /**
     * Module registrations are ignored; this controller binds only views.
     */
    @Override
    public void register(int id, IModule iModule) {

    }

    @Override
    public void register(int id, View view) {
        // Only ON_CLICK attaches the click listener; other ids are ignored.
        switch (id) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Ids outside the five known buttons do nothing. The search button uses the fragment's current
     * activity, so it must be attached when tapped.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_refresh) {
            quotationFragment.fresh();
        } else if (id == R.id.iv_search) {
            Intent intent = new Intent(quotationFragment.getActivity(), StockCodeSearchActivity.class);
            quotationFragment.getActivity().startActivity(intent);
        } else if (id == R.id.btn_edit_zxg) {
            quotationFragment.showEdit();
        } else if (id == R.id.ibtn_delete_zxgs) {
            quotationFragment.deleOptinal();
        } else if (id == R.id.btn_finish_edit) {
            quotationFragment.finishEdit();
        }
    }

}
