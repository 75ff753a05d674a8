/*
 * Closes the activity's custom-tag popup when the bound view is tapped.
 */
package cn.com.norbenor.gentouwang.activities;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.popup.dismiss();
	}
	TouGuApplyActivity activity;
}
