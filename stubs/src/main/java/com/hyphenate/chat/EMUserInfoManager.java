// Stand-in for EMUserInfoManager of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM. The IM store keeps no profiles (the app keeps names and avatars with its
// own backend), so every account is answered with an empty profile.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {

    public void fetchUserInfoByAttribute(String[] userIds, EMUserInfo.EMUserInfoType[] attributes, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        Map<String, EMUserInfo> infos = new HashMap<>();
        for (String userId : userIds) {
            if (userId != null) infos.put(userId, new EMUserInfo());
        }
        callback.onSuccess(infos);
    }
}
