// Stand-in for EMCmdMessageBody of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: the action of a command message.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    public EMCmdMessageBody(String action) {
        super(action);
    }

    public String action() {
        return content;
    }
}
