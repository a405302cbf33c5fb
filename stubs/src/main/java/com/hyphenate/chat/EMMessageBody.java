// Stand-in for EMMessageBody of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    final String content;

    EMMessageBody(String content) {
        this.content = content;
    }
}
