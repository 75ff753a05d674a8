/*
 * Shows or hides the navigation bar view passed to the constructor, based on the "flag" field of
 * an incoming app message, then replies with success.
 */
package cn.com.norbenor.gentouwang.master.message;

import android.content.Context;
import android.view.View;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message50108 implements IMessageHandler{
	/**页面切换条*/
    private View navBar;
    public Message50108(View v) {
    	navBar=v;
    }
	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		JSONObject jsonObj = appMessage.getContent();
		String flag = jsonObj.optString("flag");
		// "1" shows and "0" hides. Any other value, or a missing flag, leaves visibility unchanged
		// and still returns success.
		if("1".equals(flag)){
			navBar.setVisibility(View.VISIBLE);
		}else if("0".equals(flag)){
			navBar.setVisibility(View.GONE);
		}
		
		return MessageManager.getInstance(context).buildMessageReturn(1,
				null, null);
	}
}
