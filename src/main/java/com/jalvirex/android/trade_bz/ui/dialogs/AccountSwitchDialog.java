/*
 * Shows a dialog with no title or button bar that offers two account choices. A click on the
 * normal choice reports index 0 to the listener and a click on the credit choice reports 1, and
 * either click then closes the dialog.
 */
package com.jalvirex.android.trade_bz.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvirex.android.trade_bz.R;

public class AccountSwitchDialog extends AbsTradeDialog {
	
	private IAccountSelectListener mListener;
	
	public AccountSwitchDialog(Context context, IAccountSelectListener listener) {
		super(context);
		mListener = listener;
		// The listener is assigned before the layout is built. The click handlers read mListener
		// only when clicked.
		initDialogLayout();
		setLayout();
	}
	
	@Override
	public void initDialogLayout() {
		super.initDialogLayout();
		setTitleBarVisiable(false);
		setButtonBarVisiable(false);
		final View replaceView = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_switch, null);
		setSubViewToParent(replaceView);
		
		replaceView.findViewById(R.id.tv_account_switch_normal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor must be given a
				// non-null one. The result is reported before the dialog closes.
				mListener.callbackSelectResult(0);
				dismiss();
			}
		});
		
		replaceView.findViewById(R.id.tv_account_switch_credit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.callbackSelectResult(1);
				dismiss();
			}
		});
	}
	
	public interface IAccountSelectListener {
		void callbackSelectResult(int index);
	}
}
