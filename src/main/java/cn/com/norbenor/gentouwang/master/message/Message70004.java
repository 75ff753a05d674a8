/*
 * Calls UserInfo.StartActivity with the given context and always replies with success; the message
 * content is not read.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;

import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class Message70004 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        UserInfo.StartActivity(context);
        // The reply is built right after the start request, so it cannot report what that screen
        // later does.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
