/*
 * Click handler for the follow button of one contest row. With no user logged in, it hands off to
 * the login screen. Otherwise it reads the row's current status and stores the user ids and target
 * state on the adapter. It then sends a follow request at once, or, for a row already followed,
 * opens the confirm dialog whose sure button sends the unfollow.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.os.Handler;
import android.view.View;

import cn.com.norbenor.gentouwang.master.controllers.ListViewClickListener;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONObject;

class AttentionClickListener extends ListViewClickListener {
    final Handler handler;
    final InvestmentAdviserContestAdapter adapter;
    String interestStatus = "";

    AttentionClickListener(InvestmentAdviserContestAdapter adapter,int pos,Handler handler) {
        super(pos);
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if(!UserInfo.getUserInstance().isLogin()){
            UserInfo.StartActivity(adapter.context);
        }else{
            JSONObject data = adapter.items.get(getPosition());
            // The status is read from the row on each click; the callbacks write the server's
            // status back into the row.
            interestStatus = StringHelper.parseJson(data,"is_inerest");
            // These adapter fields hold the parameters of the latest click;
            // CancelAttentionClickListener reads them later when the dialog is confirmed.
            adapter.currentUserId = UserInfo.getUserInstance().getUser_id();
            adapter.targetUserId = StringHelper.parseJson(data,"user_id");
            // Example: a row whose status is "1" sets targetState to "0" (unfollow), and "0" sets
            // "1"; any other value leaves targetState as the previous click left it.
            if("1".equals(interestStatus)){
                adapter.targetState = "0";
            }else if("0".equals(interestStatus)){
                adapter.targetState = "1";
            }
            if("1".equals(interestStatus)){
                adapter.showCancelDialog();
                adapter.sureButton.setOnClickListener(new CancelAttentionClickListener(this));
            }else{
                adapter.attentionRequest.request(adapter.currentUserId, adapter.targetUserId, adapter.targetState, new AttentionCallback(this));
            }
        }

    }
}
