/*
 * Click listener that cancels the dialog held in its field, which must be set before any click.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener{

	AlertDialog dialog;
	@Override
	public void onClick(View v) {	
		dialog.cancel();	
	}
}
