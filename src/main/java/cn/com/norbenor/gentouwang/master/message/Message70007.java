/*
 * Opens a group chat through an implicit action string, passing the group chat type and the group
 * id read from the "groupid" field.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.easemob.chatuidemo.activity.ChatActivity;

/**
 * 跳转到对应群聊天页面
 * 
 * 
 */
public class Message70007 implements IMessageHandler {
	@Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        // 群id
        String  groupId= "";
        // The key is all lower case, "groupid", unlike the groupId extra written below.
        groupId = StringHelper.parseJson(appMessage.getContent(), "groupid");
        // An empty id starts nothing, but the reply is still success, so the page cannot tell that
        // the chat was not opened.
        if (!StringHelper.isEmpty(groupId)) {
            Intent intent = new Intent("cn.com.norbenor.action.chat");
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
        return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);
    }
}
