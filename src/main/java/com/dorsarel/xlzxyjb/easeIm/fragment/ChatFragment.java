/*
 * Shows one IM conversation and sends text messages into it. onCreateView reads conversationId and
 * chatType from the arguments and loads the stored messages. It then scrolls to history_msg_id or
 * to the last message, registers the fragment as a message listener and marks the conversation
 * read; onDestroyView unregisters the listener. A sent message is added to the list only when the
 * SDK reports success, and a received one only when it belongs to this conversation. In single
 * chats, typing changes are sent as CMD messages, and the peer's typing notices go to the host
 * through OnFragmentInfoListener.
 */
package com.dorsarel.xlzxyjb.easeIm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.EaseEvent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The chat screen: the conversation's messages (read once shown), the input and the peer's typing
 * notices. In a client's chat with a consultant (setConsultantId was called) each message costs a
 * free message: with none left, sending posts event 11 instead; after a send, event 7.
 */
public class ChatFragment extends Fragment implements EMMessageListener {

    /**
     * Implemented by the host activity to learn of send failures and the peer's typing actions. A
     * host that does not implement it receives neither.
     */
    public interface OnFragmentInfoListener {
        void onChatError(int code, String errorMsg);

        void onOtherTyping(String action);
    }

    /**
     * Read from the arguments in onCreateView. onCmdMessageReceived compares it with the sender of
     * each typing notice.
     */
    private String conversationId;
    /**
     * 2 means group chat. Any other value (1 by default) is a single chat, and typing notices are
     * handled only when it is 1.
     */
    private int chatType;
    private EMConversation conversation;
    private OnFragmentInfoListener infoListener;
    private BaseQuickAdapter<EMMessage, BaseViewHolder> adapter;
    private RecyclerView rv;
    private EditText inputEt;
    private TextView freeHintTv;
    private String consultantId;
    /**
     * Free messages left, as last passed to setHint. It stays 0 until then, so a counted chat
     * blocks sending until setHint gives a positive number.
     */
    private int freeLeft;
    /**
     * Whether the input was non-empty after the last edit. A typing notice is sent only when this
     * value flips.
     */
    private boolean typing;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept only if the host implements the interface; every use checks for null.
        if (context instanceof OnFragmentInfoListener) infoListener = (OnFragmentInfoListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        Bundle args = requireArguments();
        conversationId = args.getString("conversationId");
        chatType = args.getInt("chatType", 1);
        // The final true creates the conversation if it does not exist yet, so a new chat starts
        // with an empty list.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        freeHintTv = view.findViewById(R.id.free_hint_tv);
        inputEt = view.findViewById(R.id.input_et);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.item_chat_message) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, EMMessage message) {
                bind(holder, message);
            }
        };
        rv.setAdapter(adapter);
        List<EMMessage> messages = conversation.getAllMessages();
        adapter.setList(messages);
        // Defaults to the last message. With no messages it is -1, and no scroll happens.
        int position = messages.size() - 1;
        String historyMsgId = args.getString("history_msg_id");
        // A later match overwrites an earlier one. Without history_msg_id the loop does not run.
        for (int i = 0; historyMsgId != null && i < messages.size(); i++) {
            if (historyMsgId.equals(messages.get(i).getMsgId())) position = i;
        }
        if (position >= 0) rv.scrollToPosition(position);
        view.findViewById(R.id.send_tv).setOnClickListener(v -> send());
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a change between empty and non-empty sends a notice. Typing "a" then "ab"
                // sends TypingBegin once, and clearing the field sends TypingEnd.
                if (chatType == 1 && typing != s.length() > 0) {
                    typing = s.length() > 0;
                    sendTyping(typing ? "TypingBegin" : "TypingEnd");
                }
            }
        });
        // Shows the free hint if setConsultantId was called before the view existed.
        updateHint();
        // Registered only after the adapter and RecyclerView exist, because onMessageReceived uses
        // both.
        EMClient.getInstance().chatManager().addMessageListener(this);
        markRead();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed together with the view, because the callbacks touch this view's adapter and
        // RecyclerView.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroyView();
    }

    private void bind(BaseViewHolder holder, EMMessage message) {
        boolean mine = message.direct() == EMMessage.Direct.SEND;
        int position = holder.getBindingAdapterPosition();
        // Time of the row above. The first row compares against 0, so its time label is always
        // shown.
        long previous = position > 0 ? adapter.getData().get(position - 1).getMsgTime() : 0;
        long time = message.getMsgTime();
        // The time label is hidden when the gap to the previous message is under five minutes:
        // messages at 10:00 and 10:04 share one label. Today's messages show only hours and
        // minutes. Sender names appear only in group chats, and every body is read as text.
        holder.setGone(R.id.time_tv, time - previous < 5 * DateUtils.MINUTE_IN_MILLIS)
                .setText(R.id.time_tv, new SimpleDateFormat(DateUtils.isToday(time) ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(time))
                .setGone(R.id.left_layout, mine)
                .setGone(R.id.right_layout, !mine)
                .setGone(R.id.left_name_tv, chatType != 2)
                .setText(R.id.left_name_tv, Util.getHxNickName(message.getFrom()))
                .setText(mine ? R.id.right_content_tv : R.id.left_content_tv, ((EMTextMessageBody) message.getBody()).getMessage());
        GlideUtil.loadImage(getContext(), holder.getView(mine ? R.id.right_head_iv : R.id.left_head_iv), Util.getHxHead(message.getFrom()), 0);
    }

    private void markRead() {
        conversation.markAllMessagesAsRead();
        // Posts a conversation_read event on LiveDataBus after the SDK has marked all messages
        // read.
        LiveDataBus.get().with("conversation_read").postValue(EaseEvent.create("conversation_read", EaseEvent.TYPE.MESSAGE));
    }

    private void send() {
        String text = inputEt.getText().toString().trim();
        if (text.isEmpty()) return;
        // A chat counts free messages only after setConsultantId has been called.
        boolean counted = consultantId != null;
        if (counted && freeLeft <= 0) {
            // With no free message left, nothing is sent and event 11 is posted instead.
            EventBusUtil.post(new EventMsg<>(11));
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, conversationId);
        if (chatType == 2) message.setChatType(EMMessage.ChatType.GroupChat);
        // The input is cleared and the message listed only in the success callback, so a failed
        // send keeps its text in the field.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                inputEt.setText("");
                adapter.addData(message);
                rv.scrollToPosition(adapter.getData().size() - 1);
                // Event 7 follows each successful counted send.
                if (counted) EventBusUtil.post(new EventMsg<>(7));
            }

            @Override
            public void onError(int code, String error) {
                if (infoListener != null) infoListener.onChatError(code, error);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private void sendTyping(String action) {
        // The CMD message carries only the action string, TypingBegin or TypingEnd, and is never
        // added to the list.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        // No chat type is set, and typing notices are sent only from single chats, so the notice
        // goes to the conversation id as the recipient.
        message.setTo(conversationId);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        boolean here = false;
        for (EMMessage message : messages) {
            // The listener receives messages for every conversation; those for other conversations
            // are ignored.
            if (conversationId.equals(message.conversationId())) {
                adapter.addData(message);
                here = true;
            }
        }
        // Marking read only when something arrived here keeps messages of other conversations
        // unread.
        if (!here) return;
        rv.scrollToPosition(adapter.getData().size() - 1);
        markRead();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String action = ((EMCmdMessageBody) message.getBody()).action();
            // Only typing actions sent by this single chat's peer are passed on.
            if (chatType == 1 && conversationId.equals(message.getFrom()) && action.startsWith("Typing") && infoListener != null) {
                infoListener.onOtherTyping(action);
            }
        }
    }

    /**
     * The consultant of a client's chat: from now on the free messages count.
     */
    public void setConsultantId(String adviserId) {
        // This does not refresh the hint. The hint appears on the next setHint call or when the
        // view is created.
        consultantId = adviserId;
    }

    /**
     * The free messages left in this client's chat with a consultant.
     */
    public void setHint(int remaining) {
        freeLeft = remaining;
        updateHint();
    }

    private void updateHint() {
        // Before onCreateView there is no view yet, and a chat without a consultant shows no hint.
        if (freeHintTv == null || consultantId == null) return;
        freeHintTv.setVisibility(View.VISIBLE);
        freeHintTv.setText("剩余免费消息 " + freeLeft + " 条");
    }
}
