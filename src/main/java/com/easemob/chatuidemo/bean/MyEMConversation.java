/*
 * Holds one conversation's data: a name, a list of EMMessage objects and a conversation type, all
 * set by the four-argument constructor. It also has string fields for read state, counts, message
 * type, sender, receiver and content, plus a long sort value, all set through setters. The message
 * accessors read the stored list directly, so it must be non-null before getMsgCount, getMessage
 * or getLastMessage is called.
 */
package com.easemob.chatuidemo.bean;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MyEMConversation {
    protected String is_read; //		是否已读
    protected String msg_num;//        消息数量
    protected String msg_type; //      消息类型
    protected String msg_type_name; //	消息类型名称
    protected String from_user_id; //		发送方id
    protected String to_user_id; //		接收方id
    protected String content;
    protected long  top_sort_value; //  	置顶排序值

    private String username;
    List<EMMessage> messages;
    private EMConversation.EMConversationType type;

    private int unreadMsgCount = 0;

    public void setType(EMConversation.EMConversationType type) {
        this.type = type;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(String msg_num) {
        this.msg_num = msg_num;
    }

    public String getMsg_type_name() {
        return msg_type_name;
    }

    public void setMsg_type_name(String msg_type_name) {
        this.msg_type_name = msg_type_name;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTop_sort_value() {
        return top_sort_value;
    }

    public void setTop_sort_value(long top_sort_value) {
        this.top_sort_value = top_sort_value;
    }

    public MyEMConversation(String username) {
    }

    public MyEMConversation(String name, boolean isSystem) {
    }

    public MyEMConversation(String name, List<EMMessage> messages, EMConversation.EMConversationType type, Long sort_value) {
        this.username = name;
        // The list is kept by reference, so messages the caller adds to it later show up in
        // getMsgCount and getLastMessage.
        this.messages = messages;
        this.type = type;
    }
    public String getUserName() {
        return username;
    }

    public int getMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        // A negative count is clamped to zero and the zero is written back to the field, so -3
        // becomes 0 and stays 0 on later calls.
        if(unreadMsgCount<0){
            unreadMsgCount=0;
        }
        return unreadMsgCount;
    }

    public EMMessage getMessage(int index)
    {

        // An empty list returns null instead of throwing. For a non-empty list the index goes
        // straight to List.get, so an index outside 0..size-1 still throws.
        if (messages.size() == 0)
            return null;
        return messages.get(index);
    }

    public EMMessage getLastMessage()
    {
        if(messages.size() == 0)
            return null;

        // The last element sits at size - 1; with three messages this reads index 2.
        return messages.get(messages.size() - 1);
    }

}
