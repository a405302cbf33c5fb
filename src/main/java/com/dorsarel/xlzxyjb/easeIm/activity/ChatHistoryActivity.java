/*
 * Opens the same chat screen as ChatActivity, also passing history_msg_id, which initIntent reads
 * and initChatFragment gives to ChatFragment. Everything else is inherited.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.content.Context;
import android.content.Intent;

public class ChatHistoryActivity extends ChatActivity {

    public static void actionStart(Context context, String conversationId, int chatType, String history_msg_id) {
        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("history_msg_id", history_msg_id);
        context.startActivity(intent);
    }
}
