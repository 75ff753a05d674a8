/*
 * Click handler that cancels the AlertDialog held in its dialog field, which must be set before
 * the first click.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    AlertDialog dialog;
    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
