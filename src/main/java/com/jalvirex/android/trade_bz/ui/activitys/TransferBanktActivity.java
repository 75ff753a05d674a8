/*
 * Shows the bank transfer screen by wrapping a TransferBankFragment that takes the launching
 * Intent's extras as its arguments. The nav bar's logout button is shown with a different label,
 * and its clicks are forwarded to the fragment.
 */
package com.jalvirex.android.trade_bz.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.ui.fragments.TransferBankFragment;

public class TransferBanktActivity extends AbsNavBarActivity {

	private TransferBankFragment mTransferBankFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews();
	}

	@Override
	protected void initViews() {
		addFragment(R.id.fl_container, mTransferBankFragment);
		setTitleText(R.string.bank_transfer_title);
		setBackBtnVisibility(View.VISIBLE);
		setBackBtnRightText(R.string.trade);
		setLogoutBtnVisibility(View.VISIBLE);
		setLogoutBtnText(R.string.bank_title_right);
	}

	@Override
	protected void initData() {
		mTransferBankFragment = new TransferBankFragment();
		// getExtras returns null when the Intent carries no extras, and the fragment then gets
		// null arguments.
		mTransferBankFragment.setArguments(getIntent().getExtras());
	}

	@Override
	protected void onLogouBtEvent() {
		mTransferBankFragment.clickTitleRightText();
	}
}
