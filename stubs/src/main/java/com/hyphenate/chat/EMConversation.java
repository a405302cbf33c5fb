// Stand-in for EMConversation of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: one account's copy of a chat, with its messages and unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private String id;
    private EMConversationType type;
    private String extField = "";
    private int unreadMsgCount;
    private List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    void add(EMMessage message) {
        messages.add(message);
        if (message.isUnread()) unreadMsgCount++;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
        EMClient.getInstance().store.save();
    }

    public List<EMMessage> getAllMessages() {
        // Every stored message comes back here, whereas the SDK returns only those loaded into
        // memory, which after loading conversations may be just the latest until more are read
        // from the database.
        return new ArrayList<>(messages);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) message.setUnread(false);
        unreadMsgCount = 0;
        EMClient.getInstance().store.save();
    }

    public void clearAllMessages() {
        messages.clear();
        unreadMsgCount = 0;
        EMClient.getInstance().store.save();
    }
}
