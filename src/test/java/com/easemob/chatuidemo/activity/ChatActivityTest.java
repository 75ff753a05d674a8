/*
 * Builds ChatActivity for a one-to-one chat (chatType 1) with gentouwang77, types a text and
 * presses send. It then checks that the message list holds one item ending with that text, that
 * the chat client's conversation for that user holds one message, and that the input box was
 * emptied. No server is used; the send goes straight through the chat client.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.R;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat: a text typed and sent shows in the chat and lands in the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void sentTextShowsInTheChatAndItsConversation() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("chatType", 1).putExtra("userId", "gentouwang77")).setup().get();
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText("今天看好哪只股票");
        activity.findViewById(R.id.btn_send).performClick();

        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("今天看好哪只股票"));
        // getAllConversations is keyed by the peer's user name, so the send itself must have
        // created the gentouwang77 entry.
        assertEquals(1, EMClient.getInstance().chatManager().getAllConversations()
                .get("gentouwang77").getAllMessages().size());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_sendmessage)).getText().toString());
    }
}
