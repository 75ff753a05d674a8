/*
 * Cancels the AlertDialog held by the assigned MineAttentionAdapter whenever the clicked view is
 * tapped.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.view.View;

class CancelAttentionClickListener implements View.OnClickListener {
    /**
     * Must be assigned before the first click; onClick reads its dialog field directly.
     */
    MineAttentionAdapter adapter;

    @Override
    public void onClick(View v) {
        adapter.dialog.cancel();
    }
}
