/*
 * Sure-button handler of the unfollow dialog. It sends the attention request with the user ids and
 * target state that the row's AttentionClickListener stored on the adapter, and routes the reply
 * to CancelAttentionCallback.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.view.View;

class CancelAttentionClickListener implements View.OnClickListener {
    final AttentionClickListener attentionListener;

    CancelAttentionClickListener(AttentionClickListener listener) {
        attentionListener = listener;
    }

    @Override
    public void onClick(View v) {

        attentionListener.adapter.attentionRequest.request(attentionListener.adapter.currentUserId, attentionListener.adapter.targetUserId, attentionListener.adapter.targetState, new CancelAttentionCallback(this));
    }
}
