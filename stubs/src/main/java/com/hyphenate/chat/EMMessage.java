// Stand-in for EMMessage of the Hyphenate chat SDK (com.hyphenate.chat), whose served build cannot
// run on the JVM: a text or command message; both sides keep their own copy in the IM store.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {TXT, CMD}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private String content;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private Map<String, String> attributes = new HashMap<>();
    transient EMCallBack statusCallback;

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.content = content;
        message.to = to;
        return message;
    }

    /** The copy that a recipient's conversation keeps. */
    EMMessage received() {
        EMMessage message = new EMMessage();
        message.msgId = msgId;
        message.from = from;
        message.to = to;
        message.type = type;
        message.chatType = chatType;
        message.direct = Direct.RECEIVE;
        message.content = content;
        message.msgTime = msgTime;
        message.unread = true;
        message.attributes = new HashMap<>(attributes);
        return message;
    }

    public void addBody(EMMessageBody body) {
        content = body.content;
    }

    public EMMessageBody getBody() {
        return type == Type.CMD ? new EMCmdMessageBody(content) : new EMTextMessageBody(content);
    }

    /** The peer for a single chat, the group id for a group chat. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    /** Sends the message as another account of this store: how a test speaks for the peer. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }
}
