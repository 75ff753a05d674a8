/*
 * Handles the server's reply to a follow or unfollow request sent straight from a contest row,
 * with no confirm dialog. It reads the new status from the first entry of the reply's "results"
 * array. It copies that status into the owning click listener and into the adapter's row, then
 * posts message 1 or 0 to the row's handler so the button redraws.
 */
package cn.com.norbenor.gentouwang.adapter;

import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

class AttentionCallback implements NetWorkRequestAttention.AttentionCallBack {
    final AttentionClickListener attentionListener;
    String interestStatus;

    AttentionCallback(AttentionClickListener listener) {
        attentionListener = listener;
        interestStatus="";
    }

    @Override
    public void AttentionSuccess(JSONObject object) {
        try {
            // If parsing throws, interestStatus keeps its earlier value, "" for a new callback, so
            // neither message is sent and the button keeps its look.
            JSONObject data = (JSONObject) object.getJSONArray("results").get(0);
            interestStatus = StringHelper.parseJson(data,"interest_status");
            // The status is stored on the click listener and in the row, so that the next click
            // toggles from the server's state.
            attentionListener.interestStatus = interestStatus;
            attentionListener.adapter.items.get(attentionListener.getPosition()).put("is_inerest", interestStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only "1" and "0" post a message; any other status leaves the button unchanged.
        if("1".equals(interestStatus)){
            attentionListener.handler.sendEmptyMessage(1);
        }else if("0".equals(interestStatus)){
            attentionListener.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void AttentionFails() {

    }
}
