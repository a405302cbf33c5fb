// Stand-in for EaseConversationSetStyle of the EaseIMKit UI kit
// (com.hyphenate.easeui.modules.conversation.model), which runs only on the chat SDK that cannot
// run here.
package com.hyphenate.easeui.modules.conversation.model;

public class EaseConversationSetStyle {

    public enum UnreadDotPosition {LEFT, RIGHT}
}
