// Stand-in for EMTextMessageBody of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: the text of a text message.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    public EMTextMessageBody(String message) {
        super(message);
    }

    public String getMessage() {
        return content;
    }
}
