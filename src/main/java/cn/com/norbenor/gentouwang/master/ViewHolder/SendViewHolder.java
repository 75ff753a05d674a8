/*
 * Binds a plain-text chat message sent by the current user into a list row of content, friendly
 * time, sender name and auth badge. onFindViewById looks up the four TextViews, and onSetUpView
 * fills them from the inherited message after making sure the content and time views are bound.
 */
package cn.com.norbenor.gentouwang.master.ViewHolder;

import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;
import cn.com.norbenor.gentouwang.master.live.GTMessageTxtBody;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;

public class SendViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private TextView createTime;
    private TextView liveContent;
    private TextView userType;
    private TextView receiveName;

    public SendViewHolder(View inflate) {
        super(inflate);

        this.inflate = inflate;
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();

        if (inflate!=null){
            createTime = (TextView) inflate.findViewById(R.id.live_speak_create_time);
            liveContent = (TextView) inflate.findViewById(R.id.live_content);
            userType = (TextView) inflate.findViewById(R.id.user_type);
            receiveName = (TextView)inflate.findViewById(R.id.tv_receive_name);
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // Falls back to initView() when the content or time view is still unbound, so the setText
        // calls below have targets.
        if (liveContent==null||createTime==null){
            initView();
        }
        if (message!=null){
            GTMessageTxtBody gtMessageTxtBody = (GTMessageTxtBody) message.getMessageBody();
            AtUserInfo atUserInfo = message.getFrom();
            String user_authtype = atUserInfo.User_authtype;
            // With no text body every view, including name and badge, is left unchanged; the cast
            // above still throws if the body is a non-text type.
            if (gtMessageTxtBody!=null){

                liveContent.setText(gtMessageTxtBody.getMsg());
                String mseTimeText = StringFormatters.formatLongTime(message.getMsgTime());
                String friendlyTime = StringFormatters.friendly_time(mseTimeText);
                createTime.setText(friendlyTime);
                receiveName.setText(atUserInfo.User_Name);

                // Only auth type "1" makes the badge visible.
                if ("1".equals(user_authtype)){
                    userType.setVisibility(View.VISIBLE);
                }else if ("0".equals(user_authtype)){
                    userType.setVisibility(View.GONE);
                }else {
                    userType.setVisibility(View.GONE);
                }
            }
        }
    }
}
