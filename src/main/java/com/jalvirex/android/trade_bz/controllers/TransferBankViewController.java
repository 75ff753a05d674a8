/*
 * Handles taps on a bank transfer screen for TransferBankFragment. Views registered with ON_CLICK
 * send taps here, and onClick routes them by id to the fragment's tab, picker and submit handlers.
 * The transfer-in side and the transfer-out side each have their own bank picker and submit
 * button. Only the transfer-in side has a currency picker.
 */
package com.jalvirex.android.trade_bz.controllers;

import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TransferBankFragment;

/**
 * 查询
 *
 */
public class TransferBankViewController extends BaseController implements View.OnClickListener{

    private TransferBankFragment mSelectFragment;
    public TransferBankViewController(TransferBankFragment fragment) {
        mSelectFragment=fragment;
    }

    @Override
    public void register(int cmd, View view) {
        // Only command ON_CLICK binds clicks, so every button handled below must be registered with
        // it.
        switch (cmd) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap calls at most one fragment method, and ids outside this chain are ignored. The
        // handler names are not spelled alike, for example onClickTansferIn and
        // OnClickTransferOut, so check the exact name when adding a branch.
        int i = v.getId();
        if (i == R.id.rb_transfer_in) {// 转入
            mSelectFragment.onClickTansferIn();
        } else if (i == R.id.rb_transfer_out) {// 转出
            mSelectFragment.OnClickTransferOut();
        } else if (i == R.id.lin_pop_click_in) {// 转入选择银行
            mSelectFragment.clickInSelectBnak();
        } else if (i == R.id.tv_bank_click_select) {// 转入选择币种
            mSelectFragment.clickInSelectMoney();
        } else if (i == R.id.btn_in_commit_transfer) {// 转入提交
            mSelectFragment.clickInCommit();
        } else if (i == R.id.lin_pop_click_out) {// 转出选择银行
            mSelectFragment.clickOutSelectBank();

        } else if (i == R.id.btn_bank_out_commit) {// 转出提交
            mSelectFragment.clickOutCommit();
        }
    }
}
