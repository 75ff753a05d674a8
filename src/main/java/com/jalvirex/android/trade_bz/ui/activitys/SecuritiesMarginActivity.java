/*
 * Fills the tab screen with five margin-trading pages, and keeps a reference to the bank-transfer
 * page. The title bar's right button can then be toggled and forwarded to that page. The page
 * itself decides when the button shows, by calling setRightBtnShow.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.AbsBaseFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RordersFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RpropertyFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RselectFragment;
import com.jalvirex.android.trade_bz.ui.fragments.RtransferredFragment;
import com.jalvirex.android.trade_bz.ui.fragments.TransferBankFragment;

import java.util.List;

/**
 * 融资融券：交易、资产、担保品划转、银证转账（信用账户）、查询
 */
public class SecuritiesMarginActivity extends AbsTabsActivity {

    /**
     * Set in initFragments during onCreate. onLogouBtEvent depends on it being non-null.
     */
    private TransferBankFragment mTransferBankFragment;

    @Override
    protected void initFragments(List<AbsBaseFragment> fragments) {
        setTitleText(R.string.home_two_finance);
        // Only sets the button's text. Whether it is visible is left to setRightBtnShow.
        setLogoutBtnText(R.string.bank_title_right);
        fragments.add(named(new RordersFragment(), R.string.trade));
        fragments.add(named(new RpropertyFragment(), R.string.trade_ui_margin_property));
        fragments.add(named(new RtransferredFragment(), R.string.trade_ui_margin_transferred));
        mTransferBankFragment = new TransferBankFragment();
        Bundle args = new Bundle();
        // Fixed to "11", so this fragment always receives this account type, whatever extras
        // started the activity.
        args.putString("userType", "11");
        mTransferBankFragment.setArguments(args);
        // The add order makes this page index 3 of 0 to 4.
        fragments.add(named(mTransferBankFragment, R.string.bank_transfer_title));
        fragments.add(named(new RselectFragment(), R.string.r_select_title));
    }

    /**
     * Sets the tab label from a string resource and returns the same fragment, so each page can be
     * added in one line.
     */
    private AbsBaseFragment named(AbsBaseFragment fragment, int nameRes) {
        fragment.setName(getString(nameRes));
        return fragment;
    }

    /**
     * 银证转账页可见时显示右上角“转账查询”
     */
    public void setRightBtnShow(boolean show) {
        // true shows the button, and false uses GONE, so the hidden button takes no space in the
        // bar.
        setLogoutBtnVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLogouBtEvent() {
        // Hands the right-button tap to the bank-transfer page.
        mTransferBankFragment.clickTitleRightText();
    }
}
