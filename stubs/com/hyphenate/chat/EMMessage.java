// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: a chat message, kept in this process.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMMessage {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    final Type type;
    final List<EMMessageBody> bodies = new ArrayList<>();
    final Map<String, String> attributes = new HashMap<>();
    ChatType chatType = ChatType.Chat;
    String from;
    String to;
    long msgTime = System.currentTimeMillis();
    boolean unread;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public void addBody(EMMessageBody body) {
        bodies.add(body);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** The receiver: a user name, or a group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public EMMessageBody getBody() {
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
