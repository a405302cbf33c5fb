// Stand-in for EMUserInfo of the Hyphenate chat SDK (com.hyphenate.chat), whose served build cannot
// run on the JVM: an account's IM profile.
package com.hyphenate.chat;

public class EMUserInfo {

    public enum EMUserInfoType {NICKNAME, AVATAR_URL}

    String nickName;
    String avatarUrl;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
