// Stand-in for EMMessageListener of the Hyphenate chat SDK (com.hyphenate), whose served build
// cannot run on the JVM: messages that reach the logged-in account.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    /** Command messages (typing notices, call invitations) are delivered here and never stored. */
    default void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
