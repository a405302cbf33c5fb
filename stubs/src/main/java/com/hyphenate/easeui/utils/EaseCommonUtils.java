// Stand-in for EaseCommonUtils of the EaseIMKit UI kit (com.hyphenate.easeui.utils), which runs
// only on the chat SDK that cannot run here.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {

    /** 1 single chat, 2 group, 3 chat room. */
    public static int getChatType(EMConversation conversation) {
        switch (conversation.getType()) {
            case GroupChat:
                return 2;
            case ChatRoom:
                return 3;
            default:
                return 1;
        }
    }
}
