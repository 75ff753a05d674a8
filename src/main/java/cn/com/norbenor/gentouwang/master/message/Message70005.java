/*
 * Checks login state before choosing the target. A logged-in user gets WalletsActivity; anyone
 * else goes through UserInfo.StartActivity. Both paths reply with success.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.content.Intent;

import cn.com.norbenor.gentouwang.master.activities.WalletsActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 反向消息70005 跳转钱包页面
 * 
 * 
 */
public class Message70005 implements IMessageHandler {

    @Override
	public String handlerMessage(Context context, AppMessage appMessage) {
        if (UserInfo.getUserInstance().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(context, WalletsActivity.class);
            // NEW_TASK lets the start work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // This handler does not open the wallet afterwards; the page must send the message
            // again.
            UserInfo.StartActivity(context);
        }

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
