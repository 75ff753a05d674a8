/*
 * Shows one conversation as plain text rows and sends text messages to it. The target id comes
 * from groupId or userId, depending on chatType. Opening the page and each send re-read the whole
 * conversation from the chat SDK into rows, the list behind the ArrayAdapter. For groups, a
 * title-bar action opens a menu whose entries launch other pages, passing the group id and values
 * read from ChatAllHistoryFragment.groupMap.
 */
package com.easemob.chatuidemo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.activities.GroupDetailActivity;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.easemob.chatuidemo.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页. extras: chatType (2 群聊, 3 聊天室, 其它为单聊), groupId (群聊/聊天室), userId (单聊对方)。
 * 群聊的标题栏右侧打开群资料, 群主可设置嘉宾、移除成员, 群成员可打赏主持人和嘉宾。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the chatType extra; any other value, including the default 1, is treated as a
     * one-to-one chat.
     */
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    protected int chatType;
    protected String toChatUsername;
    protected ListView listView;
    protected EditText et_sendmessage;
    protected ArrayAdapter<String> adapter;
    /**
     * Backing list shared with the adapter; refresh changes it in place rather than replacing it,
     * so the adapter keeps seeing the same list.
     */
    protected List<String> rows = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        chatType = getIntent().getIntExtra("chatType", 1);
        // For example, chatType 2 with groupId "g1" gives toChatUsername "g1", while chatType 1
        // reads userId instead; a missing extra leaves it null.
        toChatUsername = chatType == CHATTYPE_GROUP || chatType == CHATTYPE_CHATROOM
                ? getIntent().getStringExtra("groupId") : getIntent().getStringExtra("userId");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Only group chats look up a name; if the group is not in the SDK's local list, the raw id
        // becomes the title.
        EMGroup group = chatType == CHATTYPE_GROUP ? EMClient.getInstance().groupManager().getGroup(toChatUsername) : null;
        tv_title.setText(group != null ? group.getGroupName() : toChatUsername);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        // The right-hand action is wired only for groups, so showGroupMenu never runs for
        // one-to-one chats or chat rooms.
        if (chatType == CHATTYPE_GROUP) {
            tv_right.setText("群设置");
            tv_right.setOnClickListener(this);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        refresh();
    }

    /**
     * 重新读取会话中的消息
     */
    protected void refresh() {
        rows.clear();
        // Looks up the conversation in the SDK's map keyed by chat id; when there is no entry, the
        // list is left empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(toChatUsername);
        if (conversation != null) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            for (EMMessage message : conversation.getAllMessages()) {
                // Non-text messages still get a row, showing sender and time with an empty body.
                String text = message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
                // Row layout: the sender, two spaces, the time as "MM-dd HH:mm", a newline, then
                // the text.
                rows.add(message.getFrom() + "  " + format.format(new Date(message.getMsgTime())) + "\n" + text);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(rows.size() - 1);
    }

    /**
     * 发送文本消息
     */
    protected void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.setReceipt(toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.btn_send) {
            String content = et_sendmessage.getText().toString();
            // Blank or whitespace-only input is ignored, but non-blank text is sent untrimmed,
            // keeping its surrounding spaces.
            if (!TextUtils.isEmpty(content.trim())) {
                sendText(content);
                et_sendmessage.setText("");
            }
        } else if (id == R.id.tv_right) {
            showGroupMenu();
        }
    }

    /**
     * 群设置: 群资料; 群主: 设置嘉宾、移除成员; 成员: 打赏
     */
    protected void showGroupMenu() {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        // Compares the logged-in chat account with the group owner; a group missing from the local
        // list counts as not owned.
        final boolean isOwner = group != null && EMClient.getInstance().getCurrentUser().equals(group.getOwner());
        String[] items = isOwner ? new String[]{"群资料", "设置嘉宾", "移除成员"} : new String[]{"群资料", "打赏"};
        new android.app.AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Branches on position: 0 is always group info; for owners, 1 sets guests and 2
                // removes members; for others, 1 is the reward entry.
                if (which == 0) {
                    startActivity(new Intent(ChatActivity.this, GroupDetailActivity.class).putExtra("groupid", toChatUsername));
                } else if (isOwner && which == 1) {
                    // Each action tells the receiving page which one it is only through its type
                    // code ("1", "5" or "2") and its title.
                    startActivity(groupIntent(SetJiaBinActivity.class, "1", "设置嘉宾").putExtra("data", guestNames()));
                } else if (isOwner) {
                    startActivity(groupIntent(AddJiaBinActivity.class, "5", "移除成员"));
                } else {
                    startActivity(groupIntent(AddJiaBinActivity.class, "2", "打赏"));
                }
            }
        }).show();
    }

    private Intent groupIntent(Class<?> target, String type, String title) {
        Intent intent = new Intent(this, target);
        intent.putExtra("groupid", toChatUsername);
        // Read from the shared groupMap under the key id + "grouptype"; it is null when the map
        // has no entry for this group.
        intent.putExtra("grouptype", ChatAllHistoryFragment.groupMap.get(toChatUsername + "grouptype"));
        // The owner extra carries the app user's name, not the group owner's.
        intent.putExtra("owner", UserInfo.getUserInstance().getName());
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("is_blacklist", "0");
        return intent;
    }

    /**
     * 嘉宾名, 逗号分隔 (取自群列表 407251 的 jiabin_list)
     */
    private String guestNames() {
        StringBuilder names = new StringBuilder();
        try {
            String list = ChatAllHistoryFragment.groupMap.get(toChatUsername + "jiabin_list");
            // A missing or empty list parses as "[]" and yields an empty string.
            JSONArray array = new JSONArray(StringHelper.isEmpty(list) ? "[]" : list);
            for (int i = 0; i < array.length(); i++) {
                // Names are joined with commas and no trailing comma; two guests give "a,b".
                names.append(i > 0 ? "," : "").append(StringHelper.parseJson(array.optJSONObject(i), "user_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names.toString();
    }
}
