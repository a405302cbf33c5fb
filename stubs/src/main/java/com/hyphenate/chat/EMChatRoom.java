// Stand-in for EMChatRoom of the Hyphenate chat SDK (com.hyphenate.chat), whose served build cannot
// run on the JVM. The app opens no chat rooms; it only names the type.
package com.hyphenate.chat;

public class EMChatRoom {
}
