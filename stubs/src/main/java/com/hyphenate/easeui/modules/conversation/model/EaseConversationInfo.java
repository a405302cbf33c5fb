// Stand-in for EaseConversationInfo of the EaseIMKit UI kit
// (com.hyphenate.easeui.modules.conversation.model), which runs only on the chat SDK that cannot
// run here: one row of the conversation list.
package com.hyphenate.easeui.modules.conversation.model;

public class EaseConversationInfo {
    private Object info;

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
