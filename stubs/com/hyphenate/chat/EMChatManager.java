// Stand-in for the Hyphenate (Easemob) chat SDK 3.x: the conversations of the logged-in user, kept in
// this process. A message sent or saved goes into the conversation of its receiver.
package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    /** Per user: conversation id to conversation. */
    private final Map<String, Map<String, EMConversation>> byUser = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * This does nothing, whereas the SDK loads the stored conversations into memory.
     */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversations; callers iterate it while holding its lock. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> map = byUser.get(client.getCurrentUser());
        if (map == null) {
            map = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
            byUser.put(client.getCurrentUser(), map);
        }
        return map;
    }

    /**
     * The deleteMessages flag is ignored here; the SDK also deletes the stored messages when it is
     * true.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return getAllConversations().remove(username) != null;
    }

    /** Stores a message in its receiver's conversation without sending it. */
    public void saveMessage(EMMessage message) {
        if (message.to == null) {
            return;
        }
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            EMConversation conversation = map.get(message.to);
            if (conversation == null) {
                EMConversation.EMConversationType type = message.chatType == EMMessage.ChatType.Chat
                        ? EMConversation.EMConversationType.Chat
                        : message.chatType == EMMessage.ChatType.GroupChat
                        ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
                conversation = new EMConversation(message.to, type);
                map.put(message.to, conversation);
            }
            conversation.add(message);
        }
    }

    /** Sends a message from the logged-in user; it appears in its receiver's conversation. */
    public void sendMessage(EMMessage message) {
        // Nothing goes over the network here, unlike the SDK; the message is only stored.
        message.from = client.getCurrentUser();
        saveMessage(message);
    }
}
