/*
 * Binds a received plain-text chat message into a list row: onFindViewById looks up the sender
 * name, badge, content and time views, and onSetUpView fills them from the inherited message,
 * whose body is cast to GTMessageTxtBody for the text.
 */
package cn.com.norbenor.gentouwang.master.ViewHolder;

import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.BaseRecyclerAdapter;
import cn.com.norbenor.gentouwang.master.live.GTMessageTxtBody;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;

public class ReceiveViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TextView receiveName;
    private TextView userType;
    private TextView liveContent;
    private TextView createTime;

    public ReceiveViewHolder(View inflate) {
        super(inflate);

        this.inflate = inflate;
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        if (inflate!=null){
            receiveName = (TextView) inflate.findViewById(R.id.tv_receive_name);
            userType = (TextView) inflate.findViewById(R.id.user_type);
            liveContent = (TextView) inflate.findViewById(R.id.live_content);
            createTime = (TextView) inflate.findViewById(R.id.live_speak_create_time);

        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        if (message!=null){
            // The cast assumes a text body; any other body type throws ClassCastException here
            // before any view is filled.
            GTMessageTxtBody gtMessageTxtBody = (GTMessageTxtBody) message.getMessageBody();

            receiveName.setText(message.getFrom().User_Name);
            String user_authtype = message.getFrom().User_authtype;
            // The badge shows only for auth type "1"; every other value, including null, hides it.
            if ("1".equals(user_authtype)){
                userType.setVisibility(View.VISIBLE);
            }else if ("0".equals(user_authtype)){
                userType.setVisibility(View.GONE);
            }else {
                userType.setVisibility(View.GONE);
            }

            liveContent.setText(gtMessageTxtBody.getMsg());

            // Formats the timestamp to text, then converts that text into the friendly relative
            // time shown.
            String mseTimeText = StringFormatters.formatLongTime(message.getMsgTime());
            String    friendlyTime = StringFormatters.friendly_time(mseTimeText);
            createTime.setText(friendlyTime);
        }

    }
}
