// Stand-in for EMChatManager of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM. A message sent is stored in the sender's and each recipient's
// conversation (unread for the recipients) and handed to the listeners when the recipient is the
// account logged in here; command messages are only handed on. All on the caller's thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    private static EMStore store() {
        return EMClient.getInstance().store;
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String id) {
        return me() == null ? null : store().conversationsOf(me()).get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = getConversation(id);
        if (conversation == null && createIfNotExists && me() != null) {
            conversation = store().conversation(me(), id, type);
        }
        return conversation;
    }

    public Map<String, EMConversation> getAllConversations() {
        return me() == null ? new LinkedHashMap<>() : store().conversationsOf(me());
    }

    /** EMClient.init has already read every conversation from the store. */
    public void loadAllConversations() {
    }

    /** The local store is the server here. */
    public void fetchConversationsFromServer(EMValueCallBack<Map<String, EMConversation>> callback) {
        callback.onSuccess(getAllConversations());
    }

    /**
     * deleteMessages is ignored here: the conversation and its messages always go. In the
     * Hyphenate SDK, false drops only the conversation and keeps its stored messages.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        boolean removed = getAllConversations().remove(id) != null;
        store().save();
        return removed;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.statusCallback;
        String from = message.getFrom();
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        List<String> recipients;
        if (from == null) {
            fail(callback, EMError.USER_NOT_LOGIN, "未登录");
            return;
        }
        if (group) {
            EMGroup g = store().groups.get(message.getTo());
            if (g == null || !g.isMember(from)) {
                fail(callback, EMError.GROUP_NOT_JOINED, "你不在该群组中");
                return;
            }
            if (g.allMemberMuted && !g.isManager(from)) {
                fail(callback, EMError.USER_MUTED, "群组已全员禁言");
                return;
            }
            recipients = g.everyone();
            recipients.remove(from);
        } else {
            recipients = Collections.singletonList(message.getTo());
        }
        EMConversation.EMConversationType type = group ? EMConversation.EMConversationType.GroupChat
                : EMConversation.EMConversationType.Chat;
        // Only text is stored and given to onMessageReceived here, so images, voice and other
        // types go to onCmdMessageReceived unstored; the SDK treats only CMD messages that way.
        boolean stored = message.getType() == EMMessage.Type.TXT;
        List<EMMessage> here = new ArrayList<>();
        for (String recipient : recipients) {
            EMMessage copy = message.received();
            if (stored) store().conversation(recipient, copy.conversationId(), type).add(copy);
            if (recipient.equals(me())) here.add(copy);
        }
        if (stored) {
            store().conversation(from, message.conversationId(), type).add(message);
            store().save();
        }
        if (callback != null) callback.onSuccess();
        if (here.isEmpty()) return;
        for (EMMessageListener listener : listeners) {
            if (stored) listener.onMessageReceived(here);
            else listener.onCmdMessageReceived(here);
        }
    }

    private static void fail(EMCallBack callback, int code, String error) {
        if (callback != null) callback.onError(code, error);
    }
}
