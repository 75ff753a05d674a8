/*
 * Opens the system contact picker from MainActivity when message 50222 arrives.
 */
package cn.com.norbenor.gentouwang.message.handler;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import cn.com.norbenor.gentouwang.MainActivity;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class Message50222 implements IMessageHandler{
	private MainActivity mainActivity;

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// The caller's context must be MainActivity, or this cast throws.
		mainActivity = (MainActivity) context;

		Intent i = new Intent(Intent.ACTION_PICK,
			  ContactsContract.Contacts.CONTENT_URI);
		// The chosen contact comes back to MainActivity's activity result under
		// REQUEST_PICK_CONTACT; this method replies at once without waiting for it.
		mainActivity.startActivityForResult(i, MainActivity.REQUEST_PICK_CONTACT);
		
		return MessageManager.getInstance(mainActivity).buildMessageReturn(
				1, null, null);
	}

}
