/*
 * Binds an @-reply message sent by the current user into a list row: the user's reply, name, badge
 * and time, plus the quoted message with its author and badge. onFindViewById looks the seven
 * TextViews up from the row, and onSetUpView fills them from the inherited message. The reply text
 * and the quoted fields are read from the message's "reply_text" JSON attribute, while the
 * replier's name and auth type come from the sender. Before filling, it checks that two views are
 * bound, and it fills the reply half only when reply text exists.
 */
package cn.com.norbenor.gentouwang.master.ViewHolder;

import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONObject;

public class SendAtViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TextView answerName;
    private TextView fromUserType;
    private TextView answerContent;
    private TextView speakContent;
    private TextView speakName;
    private TextView toUserType;
    private TextView answerTime;

    public SendAtViewHolder(View inflate) {
        super(inflate);

        this.inflate = inflate;
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        if (inflate!=null){
            answerTime = (TextView) inflate.findViewById(R.id.tv_answer_time);
            answerContent = (TextView) inflate.findViewById(R.id.me_answer_content);
            answerName = (TextView) inflate.findViewById(R.id.me_answer_name);
            fromUserType = (TextView) inflate.findViewById(R.id.from_user_type);
            speakContent = (TextView) inflate.findViewById(R.id.me_speak_content);
            speakName = (TextView) inflate.findViewById(R.id.speak_name);
            toUserType = (TextView) inflate.findViewById(R.id.to_user_type);

        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // If either of these two views is still unbound, initView() runs first so the setText
        // calls below have targets; the other five fields are not checked.
        if (answerContent==null||answerTime==null){
            initView();
        }
        if (message!=null){
            JSONObject at_reply_text = message.getJSONObjectAttribute("reply_text");
            String msg_string = StringHelper.parseJson(at_reply_text, "msg_string");
            String to_user_name = StringHelper.parseJson(at_reply_text, "to_user_name");
            String send_text = StringHelper.parseJson(at_reply_text, "send_text");
            String to_user_authtype = StringHelper.parseJson(at_reply_text, "to_user_authtype");

            // A missing send_text skips the whole reply half (name, badge, content, time), leaving
            // those views with whatever they held before; the quoted half below is still filled.
            if (send_text!=null){

                answerName.setText(message.getFrom().User_Name);
                String from_user_authtype = message.getFrom().User_authtype;
                // The badge shows only for auth type "1"; "0", null and other values hide it.
                if ("1".equals(from_user_authtype)){
                    fromUserType.setVisibility(View.VISIBLE);
                }else if ("0".equals(from_user_authtype)){
                    fromUserType.setVisibility(View.GONE);
                }else {
                    fromUserType.setVisibility(View.GONE);
                }

                answerContent.setText(send_text);

                String msgTimeText = StringFormatters.formatLongTime(message.getMsgTime());
                String friendlyTime = StringFormatters.friendly_time(msgTimeText);

                answerTime.setText(friendlyTime);
            }


            // The quoted author's badge follows the same rule, but uses the auth type from the
            // JSON attribute rather than the sender's.
            if ("1".equals(to_user_authtype)){
                toUserType.setVisibility(View.VISIBLE);
            }else if ("0".equals(to_user_authtype)){
                toUserType.setVisibility(View.GONE);
            }else {
                toUserType.setVisibility(View.GONE);
            }
            speakName.setText(to_user_name);
            speakContent.setText(msg_string);
        }

    }
}
