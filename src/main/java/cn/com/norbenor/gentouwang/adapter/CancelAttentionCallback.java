/*
 * Handles the server's reply to an unfollow confirmed in the dialog. It closes the dialog, then
 * does the same work as the direct-follow callback. It reads the status from the first "results"
 * entry and writes it into the row's AttentionClickListener and the adapter row. Last, it posts 1
 * or 0 to that row's handler.
 */
package cn.com.norbenor.gentouwang.adapter;

import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

class CancelAttentionCallback implements NetWorkRequestAttention.AttentionCallBack {
    final CancelAttentionClickListener clickListener;
    String interestStatus;


     CancelAttentionCallback(CancelAttentionClickListener listener) {

         clickListener = listener;
         interestStatus="";
     }

    @Override
    public void AttentionSuccess(JSONObject object) {
        // The dialog is closed before parsing, so it goes away even when the reply cannot be read.
        clickListener.attentionListener.adapter.dialog.cancel();
        try {
            JSONObject data = (JSONObject) object.getJSONArray("results").get(0);
            interestStatus = StringHelper.parseJson(data,"interest_status");
            // Reaches the row's listener through the dialog's click listener, so the next tap on
            // that row toggles from the server's status.
            clickListener.attentionListener.interestStatus = interestStatus;
            clickListener.attentionListener.adapter.items.get(clickListener.attentionListener.getPosition()).put("is_inerest", interestStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if("1".equals(interestStatus)){
            clickListener.attentionListener.handler.sendEmptyMessage(1);
        }else if("0".equals(interestStatus)){
            clickListener.attentionListener.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void AttentionFails() {

    }
}
