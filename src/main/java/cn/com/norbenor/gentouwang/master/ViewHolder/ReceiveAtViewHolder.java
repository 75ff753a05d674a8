/*
 * Binds one received @-reply chat message into a list row showing the replier's name, badge, reply
 * text and friendly time, above the quoted original message and its author. onFindViewById looks
 * up the seven TextViews from the inflated row, and onSetUpView then fills them from the inherited
 * message field. The reply text, quoted text, quoted author and that author's auth type come from
 * the message's "reply_text" JSON attribute. The replier's own name and auth type come from the
 * message sender instead.
 */
package cn.com.norbenor.gentouwang.master.ViewHolder;

import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import org.json.JSONObject;

public class ReceiveAtViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TextView answerName;
    private TextView fromUserType;
    private TextView answerContent;
    private TextView answerCreateTime;
    private TextView askName;
    private TextView askContent;
    private TextView toUserType;

    public ReceiveAtViewHolder(View inflate) {
        super(inflate);

        // Stores the row view in the inherited field that onFindViewById reads its lookups from.
        this.inflate = inflate;
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        if (inflate !=null){
            answerName = (TextView) inflate.findViewById(R.id.tv_answer_name);
            fromUserType = (TextView) inflate.findViewById(R.id.from_user_type);
            answerContent = (TextView) inflate.findViewById(R.id.tv_answer_content);
            answerCreateTime = (TextView)inflate.findViewById(R.id.answer_create_time);

            askName = (TextView) inflate.findViewById(R.id.tv_ask_name);
            askContent = (TextView) inflate.findViewById(R.id.tv_ask_content);
            toUserType = (TextView) inflate.findViewById(R.id.to_user_type);
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        if (message!=null){
            // All four quoted-message values are read from this one JSON object, while the
            // replier's fields come from getFrom().
            JSONObject at_reply_text = message.getJSONObjectAttribute("reply_text");
            String msg_string = StringHelper.parseJson(at_reply_text, "msg_string");
            String to_user_name = StringHelper.parseJson(at_reply_text, "to_user_name");
            String send_text = StringHelper.parseJson(at_reply_text, "send_text");
            String to_user_authtype = StringHelper.parseJson(at_reply_text, "to_user_authtype");

            answerName.setText(message.getFrom().User_Name);
            String from_user_authtype = message.getFrom().User_authtype;
            // Only auth type "1" shows the badge; "0", null or any other value hides it with GONE
            // so it takes no space in the row.
            if ("1".equals(from_user_authtype)){
                fromUserType.setVisibility(View.VISIBLE);
            }else if ("0".equals(from_user_authtype)){
                fromUserType.setVisibility(View.GONE);
            }else {
                fromUserType.setVisibility(View.GONE);
            }
            answerContent.setText(send_text);

            // The message timestamp is first formatted to text, then that text is turned into the
            // friendly relative time that is displayed.
            String msgTimeText = StringFormatters.formatLongTime(message.getMsgTime());
            String friendlyTime = StringFormatters.friendly_time(msgTimeText);

            answerCreateTime.setText(friendlyTime);


            if ("1".equals(to_user_authtype)){
                toUserType.setVisibility(View.VISIBLE);
            }else if ("0".equals(to_user_authtype)){
                toUserType.setVisibility(View.GONE);
            }else {
                toUserType.setVisibility(View.GONE);
            }
            askName.setText(to_user_name);
            askContent.setText(msg_string);
        }
    }
}
